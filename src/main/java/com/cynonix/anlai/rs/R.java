package com.cynonix.anlai.rs;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class styleable {
		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012, 0x7f010032, 0x7f010033, 0x7f010034,
				0x7f010035 };
		public static final int[] RoundAngleImageView = { 0x7f010036,
				0x7f010037 };
		public static final int[] SlidingMenu = { 0x7f010025, 0x7f010026,
				0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
				0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
				0x7f010031 };
		public static final int[] com_facebook_friend_picker_fragment = { 0x7f01001a };
		public static final int[] com_facebook_login_view = { 0x7f01001f,
				0x7f010020, 0x7f010021, 0x7f010022 };
		public static final int[] com_facebook_picker_fragment = { 0x7f010013,
				0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
				0x7f010019 };
		public static final int[] com_facebook_place_picker_fragment = {
				0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e };
		public static final int[] com_facebook_profile_picture_view = {
				0x7f010023, 0x7f010024 };
	}
}
