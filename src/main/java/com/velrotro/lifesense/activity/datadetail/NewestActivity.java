/*
 * Shows a family's measurement records in two list views, one filled by a query with the flag
 * false and one, shown as unknown data, with it true; a radio group switches between them. An edit
 * button toggles delete icons on both adapters. Each resume, and each reload an adapter asks for
 * through the listener callbacks, runs an UpdateList task: it shows a loading dialog, then on the
 * UI thread rebuilds a device id to model number map and refills both lists from the DAOs before
 * notifying the adapters. The list fields are shared by reference with the adapters, so they are
 * refilled in place rather than replaced.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.adapter.NewestAdapter;
import com.velrotro.lifesense.sdk.database.dao.LDeviceInfoDao;
import com.velrotro.lifesense.sdk.database.dao.LWeightInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LDeviceInfo;
import com.velrotro.lifesense.sdk.database.vo.LUnionInfo;
import com.velrotro.lifesense.sdk.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewestActivity extends BaseActivity implements NewestAdapter.UnKnowListener {

    UpdateList updateList;
    ListView listView;
    ListView unknownListView;

    NewestAdapter newestAdapter;
    NewestAdapter unKnowAdapter;

    RadioGroup deleteRg;
    RadioButton all_rb;
    RadioButton un_rb;

    List<LUnionInfo> list;
    List<LUnionInfo> unKnowList;
    List<LDeviceInfo> deviceInfos;

    HashMap<String, String> deviceMap;
    private DialogUtil dialogUtil;

    /**
     * True while delete icons are hidden; each press of the right button sets the icons on both
     * adapters from it and then flips it.
     */
    boolean flag = true;

    boolean unKnowFlag;

    // 设备类别
    HashMap<String, String> map = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The unit fields that initUI passes to both adapters come from initCurUnit, so it is
        // called before the base onCreate.
        super.initCurUnit();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        updateList = new UpdateList();
        updateList.execute();
        // The selection follows the "unknow_data" intent extra on every resume; checking the
        // buttons also fires the group listener, which leaves edit mode if it was on.
        switchListView();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reload still running would refill the lists and adapters cleared below.
        if (updateList != null)
            updateList.cancel(true);
        newestAdapter.destory();
        clearListData();
        clearData();
    }

    public void clearListData(){
        if(list !=null){
            list.clear();
            list=null;
        }
        if(unKnowList !=null){
            unKnowList.clear();
            unKnowList=null;
        }
        if(deviceInfos !=null){
            deviceInfos.clear();
            deviceInfos=null;
        }
        if(deviceMap !=null){
            deviceMap.clear();
            deviceMap=null;
        }
        if(map !=null){
            map.clear();
            map=null;
        }

        if(newestAdapter !=null){
            newestAdapter=null;
        }
        if(listView !=null){
            listView=null;
        }
        unknownListView=null;
        dialogUtil = null;
        deleteRg = null;
        all_rb = null;
        un_rb = null;
    }
    public void switchListView() {
        unKnowFlag = getIntent().getBooleanExtra("unknow_data", false);
        if (unKnowFlag) {
            all_rb.setChecked(false);
            un_rb.setChecked(true);
            showUnknownData();
        } else {
            all_rb.setChecked(true);
            un_rb.setChecked(false);
            showAllData();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        setCenterView(R.layout.activity_newest_data);
        setTopText(R.string.measure_data_title);

        deleteRg = (RadioGroup) findViewById(R.id.unknow_rg);
        all_rb = (RadioButton) findViewById(R.id.all_rb);
        un_rb = (RadioButton) findViewById(R.id.un_rb);

        listView = (ListView) findViewById(R.id.listview_01);
        unknownListView = (ListView) findViewById(R.id.unknow_listview);

        dialogUtil = DialogUtil.instance();
        list = new ArrayList<LUnionInfo>();
        unKnowList = new ArrayList<LUnionInfo>();
        deviceInfos = new ArrayList<LDeviceInfo>();
        map = new HashMap<String, String>();

        // deviceMap is still null at this point; both adapters get the real map through
        // setDeviceMap on the first reload.
        newestAdapter = new NewestAdapter(list, deviceMap, this, curWeightUnit, curBpUnit);
        unKnowAdapter = new NewestAdapter(unKnowList, deviceMap, this, curWeightUnit, curBpUnit);
        newestAdapter.setUnKnowListener(this);
        unKnowAdapter.setUnKnowListener(this);
        listView.setAdapter(newestAdapter);
        unknownListView.setAdapter(unKnowAdapter);

        deleteRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.all_rb:
                        showAllData();
                        break;
                    case R.id.un_rb:
                        showUnknownData();
                        break;
                    default:
                        break;
                }

                // Switching tabs ends edit mode: a silent programmatic click on the right button
                // runs its handler, which clears the delete icons and sets flag back to true.
                if (!flag) {
                    btn_right.setSoundEffectsEnabled(false);
                    // 如果点击了编辑状态
                    btn_right.performClick();
                    btn_right.setSoundEffectsEnabled(true);
                }
            }
        });

        setRightButton(R.drawable.lifesense_button_edit, View.VISIBLE, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag) {
                    unKnowAdapter.setDeleteIcon(true);
                    newestAdapter.setDeleteIcon(true);
                } else {
                    unKnowAdapter.setDeleteIcon(false);
                    newestAdapter.setDeleteIcon(false);
                }
                unKnowAdapter.notifyDataSetChanged();
                newestAdapter.notifyDataSetChanged();
                flag = !flag;
            }
        });

    }

    private void clearData() {
        listView = null;
        unknownListView = null;

        newestAdapter = null;
        unKnowAdapter = null;

        deleteRg = null;
        all_rb = null;
        un_rb = null;

        dialogUtil = null;
        updateList = null;
    }

    private void updateList() {

        deviceInfos.clear();
        // The DAO is queried twice, once for the null check and once for the rows; a null result
        // leaves deviceInfos empty.
        if (LDeviceInfoDao.getInstance().findLDeviceInfoByfamilyId(sharePreUtil.getFamilyId()) != null)
            deviceInfos.addAll(LDeviceInfoDao.getInstance().findLDeviceInfoByfamilyId(sharePreUtil.getFamilyId()));

        if (deviceInfos != null && deviceInfos.size() > 0) {
            map.clear();
            for (LDeviceInfo lDeviceInfo : deviceInfos) {
                map.put(lDeviceInfo.getDeviceId(), lDeviceInfo.getModelNum());
            }
        }
        // deviceMap and both adapters hold the same map instance, so a later rebuild of the map
        // reaches all of them.
        deviceMap = map;
        newestAdapter.setDeviceMap(map);
        unKnowAdapter.setDeviceMap(map);
        // The lists are cleared and refilled in place because the adapters keep these same list
        // objects; a new list here would leave the adapters showing stale rows.
        list.clear();
        list.addAll(LWeightInfoDao.getInstance().getAllBWDatas100(sharePreUtil.getFamilyId(), false));
        unKnowList.clear();
        unKnowList.addAll(LWeightInfoDao.getInstance().getAllBWDatas100(sharePreUtil.getFamilyId(), true));
    }

    @Override
    public void updateUnknowList() {
        // The field is replaced so that onDestroy cancels the most recent reload.
        updateList = new UpdateList();
        updateList.execute();

    }

    @Override
    public void endActivity() {
        finish();

    }

    private void showAllData() {
        // The edit button is hidden on this list, so delete icons can only be toggled from the
        // unknown list.
        setRightButton(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        unknownListView.setVisibility(View.GONE);
    }

    private void showUnknownData() {
        setRightButton(View.VISIBLE);
        listView.setVisibility(View.GONE);
        unknownListView.setVisibility(View.VISIBLE);
    }

    class UpdateList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // No work runs off the UI thread; the task only frames the reload in onPostExecute
            // with the loading dialog shown in onPreExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The lists behind the adapters are refilled on the UI thread, right before the
            // adapters are notified, so a list view never reads them half changed.
            updateList();
            unKnowAdapter.notifyDataSetChanged();
            newestAdapter.notifyDataSetChanged();
            DialogUtil.dismissDialog();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overlapping reloads, such as one from onResume and one from the adapter callback,
            // share a single dialog; a failure to show it is only printed, and the reload still
            // runs.
            if (!DialogUtil.getIsShowing())
                try {
                    dialogUtil.showLoadingDialog(NewestActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }
}
