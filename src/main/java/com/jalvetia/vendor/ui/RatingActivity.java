/*
 * Shows the rating breakdown passed in the launching intent: average, total count, per-star counts
 * and a bar filled to the average. onCreate closes the screen at once when no rating extra is
 * present. Otherwise it binds the views and then fills them, in that order, since bindRatingValues
 * writes into the fields bindControls sets.
 */
package com.jalvetia.vendor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetia.vendor.R;
import com.jalvetia.vendor.data.RatingDetails;

/**
 * 
 * @category RatingActivity [ Activity used to be displayed Rating ]
 */
public class RatingActivity extends Activity implements View.OnClickListener {

	// Bloc:Member variables
	private RatingBar mRatingBar, mRatingBarBlack;
	private TextView mTextViewRating, mTextViewTotalCount, mTextViewCount5, mTextViewCount4, mTextViewCount3,
			mTextViewCount2, mTextViewCount1;
	/**
	 * Read from the rating extra; it is non-null whenever bindRatingValues runs.
	 */
	private RatingDetails rating;
	// Eof Bloc:Member variables

	// Bloc:Overide methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_rating);
		rating = (RatingDetails) getIntent().getSerializableExtra("rating");
		if(null == rating){
			// finish() only schedules the close, so the toast still shows; the return skips
			// binding, which would otherwise dereference the null rating.
			finish();
			Toast.makeText(this, getResources().getString(R.string.rating_not_available), 2000).show();
			return;
		}
		bindControls();
		bindRatingValues();
	}
	// Eof Bloc:Overide methods

	// Bloc:Custom methods
	void bindControls() {
		mRatingBar = (RatingBar) findViewById(R.id.ratingbar_outlet_rating);
		mTextViewRating = (TextView) findViewById(R.id.textView_rating);
		mTextViewTotalCount = (TextView) findViewById(R.id.textview_total_count);

		mTextViewCount5 = (TextView) findViewById(R.id.textView_count_5);
		mTextViewCount4 = (TextView) findViewById(R.id.textView_count_4);
		mTextViewCount3 = (TextView) findViewById(R.id.textView_count_3);
		mTextViewCount2 = (TextView) findViewById(R.id.textView_count_2);
		mTextViewCount1 = (TextView) findViewById(R.id.textView_count_1);

		mRatingBarBlack = (RatingBar) findViewById(R.id.ratingbar_black);

		findViewById(R.id.btn_rating_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rating_close:
			onBackPressed();
			break;

		}
	}

	private void bindRatingValues() {
		// Keys 1 to 5 are passed as Integer values, one per star-count view.
		mTextViewCount1.setText(rating.getEachStarMap().get(1));
		mTextViewCount2.setText(rating.getEachStarMap().get(2));
		mTextViewCount3.setText(rating.getEachStarMap().get(3));
		mTextViewCount4.setText(rating.getEachStarMap().get(4));
		mTextViewCount5.setText(rating.getEachStarMap().get(5));
		mTextViewRating.setText(rating.getAvg());
		// For example, a total of 12 shows as 12 total.
		mTextViewTotalCount.setText(rating.getTotal() + " total ");
		float avgRating;
		try {
			// The average arrives as text; 4.5 fills four and a half stars, and text that is not a
			// number falls back to 0, leaving the bar empty.
			avgRating = Float.parseFloat(rating.getAvg());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			avgRating = 0;
		}
		mRatingBarBlack.setRating(avgRating);
	}
	// Eof Bloc:Custom methods
}
