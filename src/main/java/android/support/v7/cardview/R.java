package android.support.v7.cardview;

public final class R {
    public static final class color {
		public static final int cardview_dark_background = 0x7f040030;
		public static final int cardview_light_background = 0x7f040031;
		public static final int cardview_shadow_end_color = 0x7f040032;
		public static final int cardview_shadow_start_color = 0x7f040033;
	}

    public static final class dimen {
		public static final int cardview_compat_inset_shadow = 0x7f05004c;
		public static final int cardview_default_elevation = 0x7f05004d;
		public static final int cardview_default_radius = 0x7f05004e;
	}

    public static final class style {
		public static final int Base_CardView = 0x7f0e000f;
		public static final int CardView = 0x7f0e00a5;
		public static final int CardView_Dark = 0x7f0e00a6;
		public static final int CardView_Light = 0x7f0e00a7;
	}

    public static final class styleable {
		public static final int[] CardView;
		public static final int CardView_android_minHeight = 1;
		public static final int CardView_android_minWidth = 0;
		public static final int CardView_cardBackgroundColor = 2;
		public static final int CardView_cardCornerRadius = 3;
		public static final int CardView_cardElevation = 4;
		public static final int CardView_cardMaxElevation = 5;
		public static final int CardView_cardPreventCornerOverlap = 6;
		public static final int CardView_cardUseCompatPadding = 7;
		public static final int CardView_contentPadding = 8;
		public static final int CardView_contentPaddingBottom = 9;
		public static final int CardView_contentPaddingLeft = 10;
		public static final int CardView_contentPaddingRight = 11;
		public static final int CardView_contentPaddingTop = 12;

		static {
			// Attribute resource ids, in the order of the CardView_* indices above
			CardView = new int[]{
				android.R.attr.minWidth, android.R.attr.minHeight, 0x7f020043, 0x7f020044, 0x7f020045,
				0x7f020046, 0x7f020047, 0x7f020048, 0x7f020065, 0x7f020066,
				0x7f020067, 0x7f020068, 0x7f020069
			};
		}
	}
}
