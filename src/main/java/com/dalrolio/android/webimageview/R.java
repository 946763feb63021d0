package com.dalrolio.android.webimageview;

public final class R
{
	public static final class attr
	{
		public static final int autoload = 0x7f0100fb;
		public static final int followCrossRedirects = 0x7f0100ff;
		public static final int imageUrl = 0x7f0100fd;
		public static final int image_priority = 0x7f010100;
		public static final int loading = 0x7f0100fc;
		public static final int savePermanently = 0x7f0100fe;
	}
	public static final class styleable
	{
		/** Attributes that can be used with a WebImageView.
			@see #WebImageView_autoload
			@see #WebImageView_followCrossRedirects
			@see #WebImageView_imageUrl
			@see #WebImageView_image_priority
			@see #WebImageView_loading
			@see #WebImageView_savePermanently
		*/
		public static final int[] WebImageView = {
			0x7f0100fb, 0x7f0100fc, 0x7f0100fd, 0x7f0100fe,
			0x7f0100ff, 0x7f010100
		};
		/**
		  <p>This symbol is the offset where the {@link com.dalrolio.android.webimageview.R.attr#autoload}
		  attribute's value can be found in the {@link #WebImageView} array.
		*/
		public static final int WebImageView_autoload = 0;
		/**
		  <p>This symbol is the offset where the {@link com.dalrolio.android.webimageview.R.attr#followCrossRedirects}
		  attribute's value can be found in the {@link #WebImageView} array.
		*/
		public static final int WebImageView_followCrossRedirects = 4;
		/**
		  <p>This symbol is the offset where the {@link com.dalrolio.android.webimageview.R.attr#imageUrl}
		  attribute's value can be found in the {@link #WebImageView} array.
		*/
		public static final int WebImageView_imageUrl = 2;
		/**
		  <p>This symbol is the offset where the {@link com.dalrolio.android.webimageview.R.attr#image_priority}
		  attribute's value can be found in the {@link #WebImageView} array.
		*/
		public static final int WebImageView_image_priority = 5;
		/**
		  <p>This symbol is the offset where the {@link com.dalrolio.android.webimageview.R.attr#loading}
		  attribute's value can be found in the {@link #WebImageView} array.
		*/
		public static final int WebImageView_loading = 1;
		/**
		  <p>This symbol is the offset where the {@link com.dalrolio.android.webimageview.R.attr#savePermanently}
		  attribute's value can be found in the {@link #WebImageView} array.
		*/
		public static final int WebImageView_savePermanently = 3;
	}
}
