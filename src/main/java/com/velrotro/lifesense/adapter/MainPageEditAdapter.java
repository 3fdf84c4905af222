/*
 * An ArrayAdapter over short tag strings ("W", "F", "B", "P", "CW", "CH", "CB", "ST") that shows a
 * label and a checkbox per row for an edit list, keeping each checkbox state in showMap. With the
 * first constructor, currentList points at gList, and setChild swaps it to kList or back;
 * getCount, getItem, insert and remove all act on currentList rather than the superclass's own
 * list. The second constructor instead sets list and booleanList, which remove(int) and
 * insert(int) move one Boolean through via tmpBoolean, and leaves showMap, currentList and
 * listview unset. Checkbox changes update showMap, keep weight, child weight and fat mass
 * consistent, and set MainEditActivity.isEdit.
 */
package com.velrotro.lifesense.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.MainEditActivity;
import com.velrotro.lifesense.activity.datadetail.MenberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPageEditAdapter extends ArrayAdapter<String> {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<String> list;
	private ArrayList<Boolean> booleanList;
	private View tempWeight;
	private View tempChildWeight;
	private View tempFatmass;
	private CheckBox cbWeight;
	private CheckBox cbChildWeight;
	private CheckBox cbFatmass;
	private boolean isChild = false;
	HashMap<String, Boolean> showMap;
	ViewHolder viewHolder = null;
	ArrayList<String> kList;
	ArrayList<String> gList;
	public ListView listview;
	ArrayList<String> currentList;
	boolean tmpBoolean;

	public MainPageEditAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects,
			HashMap<String, Boolean> showMap, ArrayList<String> gList,
			ArrayList<String> kList, ListView listview) {
		// The superclass receives objects, but rows are counted and read from currentList.
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.showMap = showMap;
		this.kList = kList;
		this.gList = gList;
		// currentList aliases the caller's gList, so insert and remove change that list directly.
		this.currentList = gList;
		this.listview = listview;
	}

	public MainPageEditAdapter(Context context, int resource,
			int textViewResourceId, List<String> objects,
			List<Boolean> booleanList, boolean isChild) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = objects;
		this.booleanList = (ArrayList<Boolean>) booleanList;
		this.isChild = isChild;
		MenberInfo.getIsChild((Activity) context);
	}

	/**
	 * true selects kList, false selects gList, and the list is redrawn at once.
	 */
	public void setChild(boolean isChild) {
		if (isChild)
			currentList = kList;
		else
			currentList = gList;
		notifyDataSetChanged();
	}

	@Override
	public void insert(String object, int index) {
		currentList.add(index, object);
	}

	@Override
	public String getItem(int position) {
		return currentList.get(position);
	};

	@Override
	public void remove(String object) {
		currentList.remove(object);
	}

	public void remove(int index) {
		// Pairs with insert(int) to move one entry: booleanList [true, false, true] after
		// remove(0) holds [false, true] with tmpBoolean true, and insert(2) then gives [false,
		// true, true].
		tmpBoolean = booleanList.remove(index);
	}

	public void insert(int index) {
		booleanList.add(index, tmpBoolean);
	}

	public List<String> getOrderList() {
		return list;
	}

	public List<Boolean> getVisibleList() {
		return booleanList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call without reusing convertView, and overwrites the
		// viewHolder field each time.
		View reorderView = layoutInflater.inflate(R.layout.edit_list_layout,
				null);
		viewHolder = new ViewHolder(reorderView);
		// The first row gets bg1, the last gets bg3 and the rest get bg2; a one-row list gets bg1
		// because position 0 is tested first.
		if (position == 0) {
			reorderView.setBackgroundResource(R.drawable.lifesense_edit_view_bg1);
		} else if (position == currentList.size() - 1) {
			reorderView.setBackgroundResource(R.drawable.lifesense_edit_view_bg3);
			reorderView.setPadding(0, 0, 0, 0);
		} else {
			reorderView.setBackgroundResource(R.drawable.lifesense_edit_view_bg2);
			reorderView.setPadding(0, 0, 0, 0);
		}
		final String strTag = currentList.get(position);
		viewHolder.contentTv.setText(getText(strTag));
		// The tag lets the listener below find the W, CW and F checkboxes with findViewWithTag.
		viewHolder.editCb.setTag(strTag);
		viewHolder.editCb.setButtonDrawable(getButtonDrawable(strTag));
		isChild = MenberInfo.getIsChild((Activity) context);
		// Every tag in currentList needs an entry in showMap, since a missing key unboxes null and
		// throws.
		boolean viewTag = showMap.get(strTag);
		// Set before the listener is attached, so binding the initial state does not run the
		// change logic.
		viewHolder.editCb.setChecked(viewTag);
		viewHolder.editCb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						showMap.put(strTag, isChecked);

						isChild = MenberInfo.getIsChild((Activity) context);
						// findViewWithTag only finds rows currently attached to the ListView; for
						// any other row the result is null, which the checks below allow for.
						tempWeight = listview.findViewWithTag("W");
						cbWeight = (CheckBox) tempWeight;
						tempChildWeight = listview.findViewWithTag("CW");
						cbChildWeight = (CheckBox) tempChildWeight;
						tempFatmass = listview.findViewWithTag("F");
						cbFatmass = (CheckBox) tempFatmass;
						// Checking W turns CW off in the map and checks F, which runs F's own
						// listener; unchecking W unchecks F.
						if (strTag.equals("W") && cbWeight != null) {
							if (cbWeight.isChecked()) {
								showMap.put("CW", false);
								if (cbFatmass != null) {
									cbFatmass.setChecked(true);
								}
							} else {
								if (cbFatmass != null) {
									cbFatmass.setChecked(false);
								}
							}
						}
						// A checked child-weight box turns W and F off in the map only, leaving
						// their checkboxes as drawn.
						if (cbChildWeight != null && cbChildWeight.isChecked()) {
							showMap.put("W", false);
							showMap.put("F", false);
						}
						// F cannot stay on while W is off, so the box is unchecked again and its
						// map entry cleared.
						if (strTag.equals("F") && cbWeight != null
								&& !cbWeight.isChecked()) {
							cbFatmass.setChecked(false);
							showMap.put("F", false);
						}
						MainEditActivity.isEdit = true;
					}
				});
		return reorderView;
	}

	/**
	 * W and B have their own selectors, and every other tag uses the pedometer selector.
	 */
	private int getButtonDrawable(String strTag) {
		return "W".equals(strTag) ? R.drawable.weight_cb_selector
				: "B".equals(strTag) ? R.drawable.blood_cb_selector
						: R.drawable.pedometer_cb_selector;
	}

	private String getText(String strTag) {
		// Maps each known tag to its string resource; any other tag gives an empty label.
		return (strTag.equals("W") ? context.getResources().getString(
				R.string.edit_weight)
				: strTag.equals("F") ? context.getResources().getString(
						R.string.title_fat_mass)
						: strTag.equals("B") ? context.getResources().getString(
								R.string.main_blood_pressure)
								: strTag.equals("P") ? context.getResources()
										.getString(R.string.pedometer_item)
										: strTag.equals("CW") ? context
												.getResources().getString(
														R.string.edit_child_weight)
												: strTag.equals("CH") ? context
														.getResources()
														.getString(
																R.string.edit_child_height)
														: strTag.equals("CB") ? context
																.getResources()
																.getString(
																		R.string.edit_child_bmi)
																: strTag
																		.equals("ST") ? context
																		.getResources()
																		.getString(
																				R.string.sleep_tracker_title)
																		: "");
	}

	public HashMap<String, Boolean> getShowMap() {
		return showMap;
	}

	public void setShowMap(HashMap<String, Boolean> showMap) {
		this.showMap = showMap;
	}

	@Override
	public int getCount() {
		return currentList.size();
	}

	public List<String> getkList() {
		return kList;
	}

	public void setkList(List<String> kList) {
		this.kList = (ArrayList<String>) kList;
	}

	public List<String> getgList() {
		return gList;
	}

	public void setgList(List<String> gList) {
		this.gList = (ArrayList<String>) gList;
	}

	public class ViewHolder {
		public ImageView dragIV;
		public CheckBox editCb;
		public TextView contentTv;

		public ViewHolder(View view) {
			dragIV = (ImageView) view.findViewById(R.id.drag_handle);
			editCb = (CheckBox) view.findViewById(R.id.edit_cb);
			contentTv = (TextView) view.findViewById(R.id.edit_tv);
		}
	}
}
