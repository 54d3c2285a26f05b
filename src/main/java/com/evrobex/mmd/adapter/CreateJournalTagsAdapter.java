/*
 * Shows the tag choices for a journal entry as checkable cells. Each cell's colours follow its own
 * CheckBox, and a tap is passed, with its position and CheckBox, to the OnItemClickClass given to
 * the constructor. Views are cached by position in holderlist rather than recycled.
 * setTageUnCheck() asks the next redraw to uncheck one tag by its text.
 */
package com.evrobex.mmd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evrobex.mmd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日记标签list 
 * 
 */
public class CreateJournalTagsAdapter extends BaseAdapter {

	Context context ;
	List<String> data ;
	OnItemClickClass onItemClickClass ;
	/**
	 * Text of the tag to uncheck on the next redraw. It is null when nothing is pending.
	 */
	private String tagItemTx;
	/**
	 * Cached row views indexed by position, with null entries padding positions not yet drawn. It
	 * is not cleared when data changes, so check states stay tied to positions, not to tag text.
	 */
	List<View> holderlist;
	public CreateJournalTagsAdapter(Context context, OnItemClickClass onItemClickClass){
		this.context = context;
		this.onItemClickClass = onItemClickClass;
		this.holderlist = new ArrayList<View>();
	}
	
	/**
	 * A null or empty list is ignored and the old tags stay on screen.
	 */
	public void updateDateAdapter(List<String> data){
		if(data != null && data.size() >0){
			this.data = data;
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return (data != null && data.size() >0) ? data.size():0;
	}

	public void setTageUnCheck(String tagTx){
		this.tagItemTx = tagTx;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	 
	class Holder{
		TextView tagTitle;
		CheckBox checkBox;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		View view;
		// For example, the first draw of position 3 with an empty cache pads four nulls and then
		// stores the new view at index 3.
		if(position >= holderlist.size() || holderlist.get(position) == null){
			view=LayoutInflater.from(context).inflate(R.layout.adapter_create_journal_tag_item_view, null);
			holder =  new Holder();
			holder.tagTitle = (TextView)view.findViewById(R.id.journal_tag_title);
			holder.checkBox = (CheckBox)view.findViewById(R.id.journal_tag_box1);
			view.setTag(holder);
			//列表缓存
			while(holderlist.size() <= position){
				holderlist.add(null);
			}
			holderlist.set(position, view);
		}else{
			// The cached view for this position is reused instead of convertView, so each tag
			// keeps its own CheckBox state. A view is inflated the first time a position is drawn.
			holder = (Holder) holderlist.get(position).getTag();
			view = holderlist.get(position);
		}
		holder.tagTitle.setText(data.get(position));
		// The pending tag is consumed on its first match, so with duplicate tag texts only the
		// first one drawn is unchecked. The unchecked cell gets the unselected colours.
		if(tagItemTx != null && tagItemTx.equals(data.get(position))){
			tagItemTx = null;
			holder.checkBox.setChecked(false);
			holder.tagTitle.setTextColor(context.getResources().getColor(R.color.common_top_theme_red_cl));
			holder.tagTitle.setBackgroundResource(R.drawable.home_sign_btn_selector);
		}else{
			// Otherwise the colours mirror the cached CheckBox: checked gives white text on the
			// red selector, and unchecked gives red text on the plain selector.
			if(holder.checkBox.isChecked()){
				holder.tagTitle.setTextColor(context.getResources().getColor(R.color.white));
				holder.tagTitle.setBackgroundResource(R.drawable.public_default_red_btn_selector);
			}else{
				holder.tagTitle.setTextColor(context.getResources().getColor(R.color.common_top_theme_red_cl));
				holder.tagTitle.setBackgroundResource(R.drawable.home_sign_btn_selector);
			}
		}
		// The whole cell is the click target. The listener hands over this position's CheckBox so
		// the callback can toggle it.
		view.setOnClickListener(new OnPhotoClick(position,holder.checkBox));
		return view;
	}
	
	class OnPhotoClick implements View.OnClickListener {
		int position;
		CheckBox checkBox;
		
		public OnPhotoClick(int position,CheckBox checkBox){
			this.position = position;
			this.checkBox = checkBox;
		}
		@Override
		public void onClick(View v) {
			// Taps are dropped while no tag list has been set or when no listener was given.
			if(data!=null 
					&& onItemClickClass != null ){
				onItemClickClass.OnItemClick(v,position,checkBox);
			}
		}
	}
	
	public interface OnItemClickClass {
		public void OnItemClick(View v,int Position,CheckBox checkBox);
	}

}
