/*
 * Base activity that gives its subclasses a title bar and a way to reach a save container.
 * getTittlebar inflates the tittlebar layout, sets its text and makes its back button close the
 * activity.
 */
package com.obrovio.yuenkeji.RootActivity;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovio.yuenkeji.yeke.R;

public class RootActivity extends FragmentActivity {

	private Button btn_back;
	private TextView tv_title;
	private RelativeLayout rl_save;

	/**
	 * 返回标题头数据
	 */
	public View getTittlebar(String tittlename) {
		// Inflated with a null parent, so the caller must add the returned view to a layout
		// itself. Each call rebinds btn_back and tv_title to the newest bar.
		View rootview = LayoutInflater.from(this).inflate(R.layout.tittlebar,
				null);
		btn_back = (Button) rootview.findViewById(R.id.iv_back);
		btn_back.setOnClickListener(clickListener);
		tv_title = (TextView) rootview.findViewById(R.id.tv_title);
		tv_title.setText(tittlename);
		return rootview;

	}

	/**
	 * 获取保存内容父控件
	 */
	public RelativeLayout getrightparent() {
		// Looks up rl_save in the activity's own view tree, not in the inflated bar, so it returns
		// null until a view with that id is on screen.
		rl_save = (RelativeLayout) findViewById(R.id.rl_save);
		return rl_save;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.iv_back:
				RootActivity.this.finish();
				break;
			}
		}
	};

}
