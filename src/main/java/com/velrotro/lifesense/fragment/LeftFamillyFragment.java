/*
 * Lists the members of the current family, lets the user mark one as the current member and opens
 * the add-member screen. onCreateView calls initDao to read the family and member ids from
 * preferences and load the members, then binds a FamillyAdapter to adapterDatas. onActivityCreated
 * wires the click listeners. onResume reloads the data and registers the fragment with
 * LeftFragRespond, so later updateLeftFrag calls trigger a full refresh. One Handler carries both
 * the adapter refreshes and the checkbox state changes.
 */
package com.velrotro.lifesense.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.activity.setting.AddMemberActivity;
import com.velrotro.lifesense.adapter.FamillyAdapter;
import com.velrotro.lifesense.control.LeftFragRespond;
import com.velrotro.lifesense.control.MyApplication;
import com.velrotro.lifesense.listener.ShowLeftFragCallback;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

public class LeftFamillyFragment extends Fragment implements ShowLeftFragCallback{
	
	private ImageView addIv;
	private ListView userListView;
	private String currentFamilyId;
	
	
	private LMemberInfoDao lMemberInfoDao;
	private List<LMemberInfo> memberInfos;
	private ArrayList<LMemberInfo> members;
	private List<LMemberInfo> adapterDatas;
	private FamillyAdapter familyAdapter;
	
	private MyApplication application;
	private int membersSize ;

	String curFamilyId ="";
	private String curMemberId;
	private SharePreUtil sharePreUtil;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initDao must run first, because it creates memberInfos, whose size is read here, and
		// sharePreUtil, which onResume uses.
		initDao();
		membersSize =memberInfos.size();
		View view = inflater.inflate(R.layout.left_familly_fragment, null);
		userListView =(ListView)view.findViewById(R.id.familly_list);
		addIv = (ImageView)view.findViewById(R.id.add_iv);
		lp = userListView.getLayoutParams();
		userListView.setEnabled(true);
		adapterDatas =new ArrayList<LMemberInfo>();
		// The adapter keeps this list, and reloadData refills it in place; reassigning
		// adapterDatas would leave the adapter showing the old list.
		familyAdapter =new FamillyAdapter(getActivity(), adapterDatas,userListView);
		userListView.setAdapter(familyAdapter);
		application =(MyApplication)getActivity().getApplication();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListener();
	}

	@Override
	public void onResume() {
		sharePreUtil.putAddMenber(true);
		super.onResume();
		reloadData();
		// The delayed adapter refresh is posted here only when the application's main-page flag is
		// 0.
		if( application.getMainPageFlag() == 0 ){
			refreshData(false);
		}
		LeftFragRespond.getInstance().setCallback(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * When no family id is saved, memberInfos stays an empty list.
	 */
	public void initDao() {
		sharePreUtil =new SharePreUtil(getActivity().getApplicationContext());
		currentFamilyId = sharePreUtil.getFamilyId();
		curFamilyId =currentFamilyId;
		curMemberId = sharePreUtil.getMemberId(curFamilyId);
		lMemberInfoDao = LMemberInfoDao.getInstance();
		memberInfos = new ArrayList<LMemberInfo>();
		if( currentFamilyId != null ){
			memberInfos.clear();
			memberInfos.addAll(lMemberInfoDao.findLMemberInfosByFamilyId(currentFamilyId));
		}
	}
	
	public void updateDao(){
		// The DAO's list replaces memberInfos directly and membersSize follows it here, whereas
		// reloadData leaves membersSize unchanged.
		memberInfos = lMemberInfoDao.findLMemberInfosByFamilyId(currentFamilyId);
		membersSize =memberInfos.size();
	}

	private void initListener() {
		addIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromMain", true);
				intent.setClass(getActivity(), AddMemberActivity.class);
				LeftFamillyFragment.this.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
			}
		});

		
		/*
		 * userlistview checkbox listener
		 */
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				

				// reloadData fills members and adapterDatas from the same list, so the row
				// position picks the member that row shows.
				String itemId =members.get(position).getMemberId();
				// The new member id is saved only when it differs from the current one, and it is
				// keyed by the current family id.
				if(!LeftFamillyFragment.this.curMemberId.equals(itemId)){
				
					curMemberId =itemId;
					sharePreUtil.putMemberId(curFamilyId, curMemberId);
				}
				((MainPageActivity)getActivity()).updateCenterData();
				// CBUpdate runs here and only posts messages. The checkbox changes run where the
				// handler's looper runs.
				Thread cbUpdate =new CBUpdate(parent,position,view);
				cbUpdate.run();
			
			}
		});
		
	}


	public List<LMemberInfo> getMemberInfos() {
		return memberInfos;
	}

	public void setMemberInfos(List<LMemberInfo> memberInfos) {
		this.memberInfos = memberInfos;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void reloadData() {
		currentFamilyId = sharePreUtil.getFamilyId();
		// If the query returns null, the previous memberInfos are kept. If the result is empty,
		// members and adapterDatas keep their old contents, so the list still shows the last
		// members loaded.
		if( lMemberInfoDao.findMemberInfoListBySql(currentFamilyId) != null ){
			memberInfos.clear();
			memberInfos.addAll(lMemberInfoDao.findMemberInfoListBySql(currentFamilyId));
		}
		if (memberInfos != null && memberInfos.size() > 0) {
			members =new ArrayList<LMemberInfo>();
			members.addAll(memberInfos);
			adapterDatas.clear();
			adapterDatas.addAll(members);
		}
	}
	
	public void refreshData(boolean refreshAll){
		// true reloads from the database on the handler's thread before the refresh is posted.
		if( refreshAll ){
			handler.post(new Runnable() {
				public void run() {
					reloadData();
					if( familyAdapter != null ){
						familyAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		// This thread only queues MSG_REFRESH with a 100 ms delay, so with refreshAll the adapter
		// is notified twice: once by the posted runnable and again by the message.
		Thread thread = new Thread(updateLeftRunnable);
		thread.start();
	}
	
	private final int MSG_REFRESH = 1;
	private final int CB_FALSE = 999;
	private final int CB_TRUE = 998;
	/**
	 * Built with the no-argument constructor, the handler uses the looper of the thread that
	 * creates the fragment. CBUpdate and updateLeftRunnable only send messages to it, so the
	 * checkbox and adapter changes run on that thread.
	 */
	Handler handler =new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				if( familyAdapter != null ){
					familyAdapter.notifyDataSetChanged();
				}
				break;
			case CB_TRUE:
				((CheckBox)msg.obj).setChecked(true);
				break;
			case CB_FALSE:
				((CheckBox)msg.obj).setChecked(false);
				break;
			}
		}
	};
	
	ViewGroup.LayoutParams lp;
	Runnable updateLeftRunnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			msg.what = MSG_REFRESH;
			handler.sendMessageDelayed(msg, 100);
		}
	};
	
	/**
	 * Unchecks every checked box among the rows currently shown, then checks the clicked row's
	 * box. The handler processes messages in the order they were sent, so the clicked row ends up
	 * checked even if it was already checked. Each row's tag must be a FamillyAdapter.ViewHolder.
	 */
	class CBUpdate extends Thread{
		int position = 0;
		AdapterView<?> parent;
		View view;
		public CBUpdate(AdapterView<?> parent,int position,View view){
			this.position =position;
			this.parent =parent;
			this.view = view;
		}
		@Override
		public void run(){
			// Records the clicked position in the fragment's leftPosition field.
			leftPosition =position;
			for (int i = 0; i < parent.getChildCount(); i++) {
				FamillyAdapter.ViewHolder viewHolder =(FamillyAdapter.ViewHolder)parent.getChildAt(i).getTag();
				if(viewHolder.chooseFamilly.isChecked()){
					Message msg = handler.obtainMessage();
					msg.what =CB_FALSE;
					msg.obj = viewHolder.chooseFamilly;
					handler.sendMessage(msg);
				}
			}
			FamillyAdapter.ViewHolder curHolder = (FamillyAdapter.ViewHolder)view.getTag();
			Message msgTrue = handler.obtainMessage();
			msgTrue.what =CB_TRUE;
			msgTrue.obj = curHolder.chooseFamilly;
			handler.sendMessage(msgTrue);
			
		}
	};
	int leftPosition;

	public int getMembersSize() {
		return membersSize;
	}

	public void setMembersSize(int membersSize) {
		this.membersSize = membersSize;
	}
	
	/*
	 * 重新加载左边家庭成员列表
	 */
	@Override
	public void updateLeftFrag(){
		// Reached through the callback registered with LeftFragRespond in onResume, and requests
		// the refresh that first reloads from the database.
		refreshData(true);
	}
	
}
