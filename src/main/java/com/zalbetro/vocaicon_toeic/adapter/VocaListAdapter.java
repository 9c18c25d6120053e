package com.zalbetro.vocaicon_toeic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbetro.vocaicon_toeic.model.WordItem;
import com.zalbetro.vocaicon_toeic2.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for WordItem rows that highlights one selected row and reports taps by position.
 */
public class VocaListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<WordItem> items;
	private OnItemClickListener listener;
	/**
	 * Starts at 0, so the first row is highlighted until this is changed. The setter does not
	 * redraw the list.
	 */
	private int selectedPosition = 0;

	/**
	 * 리스너 인터페이스
	 */
	public interface OnItemClickListener {	//리스너 인터페이스 생성 구조(onItemClick)
		public void onItemClick(int position);
	}
	public VocaListAdapter(Context c) {
		context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 *
	 * @param position
	 *
	 * 선택된 위치 설정
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	public void setOnItemClickListener(OnItemClickListener listener) {	//콜백 함수 구현	해당 클래스의 변수 listener에 콜백 받아온 것을 추가
		this.listener = listener;
	}

	/**
	 *
	 * @param items
	 *
	 * @Method Name setItems
	 * 어댑터 데이터 업데이트
	 */
	public void setItems(ArrayList<WordItem> items) {
		// Keeps the given list without refreshing the view. Null yields zero rows.
		this.items = items;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		// 아이템 개수를 파악할때 사용함.
		return (items != null) ? items.size() : 0;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// 해당 위치의 아이템을 가져올때 사용함.
		return null;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// 해당 위치의 아이템 아이디를 가져올때 사용함.
		return 0;
	}
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listeview_item_myvocastudy, parent, false);
			holder.mainText = (TextView) convertView.findViewById(R.id.myvoca_mainTextView);
			holder.subText = (TextView) convertView.findViewById(R.id.myvoca_subTextView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only reached when getCount is above zero, so items is non-null here.
		WordItem d = (WordItem) items.get(position);

		int sdiff = d.getScNum();
		int ddiff = d.getUnitNum();

		String word = d.getWordEn1();
		if (word != null) {
			word = word.trim();
		}
		// Example: section 2, day 15 gives "Section 2 Day 15".
		String combined = String.format(Locale.KOREAN,"Section %d Day %d", sdiff, ddiff);

		// 조정 뷰를 초기화 한다.
		holder.mainText.setText(word);
		holder.subText.setText(combined);

		// Both branches set every color because a recycled row still carries the previous row's
		// colors.
		if (selectedPosition == position) {
			convertView.setBackgroundColor(Color.parseColor("#ff444444"));
			holder.mainText.setTextColor(Color.parseColor("#ffffffff"));
			holder.subText.setTextColor(Color.parseColor("#ffffffff"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#00ffffff"));
			holder.mainText.setTextColor(Color.parseColor("#ff000000"));
			holder.subText.setTextColor(Color.parseColor("#88000000"));
		}
		// A fresh listener on each bind captures this row's position, so a recycled view reports
		// the row it now shows.
		convertView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		return convertView;
	}
}
