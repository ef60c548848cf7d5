package com.renvozo.mobile.findphone;

public final class R {

	// Attribute index constants and the int arrays that map styleable attributes to resource ids.
	public static final class styleable {
		// ActionBarView attributes
		// the color of indicator
		public final static int ActionBarView_MtsIndicatorColor = 0;
		// the color of action bar
		public final static int ActionBarView_MtsActionBarColor = 1;
		// the line which is on the bottom of action bar
		public final static int ActionBarView_MtsUnderlineColor = 2;
		// the height of indicator
		public final static int ActionBarView_MtsIndicatorHeight = 3;
		// the height of underline
		public final static int ActionBarView_MtsUnderlineHeight = 4;

		// PinnedHeaderListView attribute
        public final static int PinnedHeaderListView_pinned_list_view_side_bar_visible = 0;
        public final static int PinnedHeaderListView_pinned_list_view_pinned_header_visible = 1;
        public final static int PinnedHeaderListView_pinned_list_view_pinned_header_fadding = 2;
        public final static int PinnedHeaderListView_pinned_list_view_notice_shape = 3;
        public final static int PinnedHeaderListView_pinned_list_view_notice_corner = 4;
        public final static int PinnedHeaderListView_pinned_list_view_side_bar_padding_right = 5;
        public final static int PinnedHeaderListView_pinned_list_view_side_bar_starred_visible = 6;
        public final static int PinnedHeaderListView_pinned_list_view_pinned_mode = 7;

        public static final int[] PinnedHeaderListView = { 2130772110,
                2130772111, 2130772112,
                2130772113, 2130772114,
                2130772115, 2130772116,
                2130772117 };

        // AvatorView attribute
        public final static int AvatorView_avator_view_shape = 0;
        public final static int AvatorView_avator_view_rim_visible = 1;
        public final static int AvatorView_avator_view_rim_width = 2;
        public final static int AvatorView_avator_view_rim_color = 3;
        public final static int AvatorView_avator_view_corner_degree = 4;
        public final static int AvatorView_avator_view_bmp_resize_enable = 5;

        public static final int[] AvatorView = {
                2130772104,
                2130772105,
                2130772106,
                2130772107,
                2130772108,
                2130772109
        };


        public final static int Wave_meitu_wave_start_width = 0;
        public final static int Wave_meitu_wave_end_width = 1;
        public final static int Wave_meitu_wave_start_alpha = 2;
        public final static int Wave_meitu_wave_end_alpha = 3;
        public final static int Wave_meitu_wave_account = 4;
        public final static int Wave_meitu_wave_color = 5;
        public final static int Wave_meitu_wave_thickness = 6;
        public final static int Wave_meitu_wave_increase_radius = 7;
        public final static int Wave_meitu_wave_max_inrease_radius = 8;
        public final static int Wave_meitu_wave_frequency = 9;
        public final static int[] Wave = {
                2130772126,
                2130772127,
                2130772128,
                2130772129,
                2130772130,
                2130772131,
                2130772132,
                2130772133,
                2130772134,
                2130772135
        };

		// AlertDialog attribute
        public final static int alertDialogMeitu_mtsLayout = 0;
        public final static int alertDialogMeitu_mtsButtonPanelSideLayout = 1;
        public final static int alertDialogMeitu_mtsListLayout = 2;
        public final static int alertDialogMeitu_mtsListItemLayout = 3;
        public final static int alertDialogMeitu_mtsMultiChoiceItemLayout = 4;
        public final static int alertDialogMeitu_mtsSingleChoiceItemLayout = 5;
        public final static int alertDialogMeitu_mtsProgressLayout = 6;
        public final static int alertDialogMeitu_mtsHorizontalProgressLayout = 7;

		// theme alert dialog attribute
        public final static int alertDialogMeitu_fullDark = 8;
        public final static int alertDialogMeitu_topDark = 9;
        public final static int alertDialogMeitu_centerDark = 10;
        public final static int alertDialogMeitu_bottomDark = 11;
        public final static int alertDialogMeitu_fullBright = 12;
        public final static int alertDialogMeitu_topBright = 13;
        public final static int alertDialogMeitu_centerBright = 14;
        public final static int alertDialogMeitu_bottomBright = 15;
        public final static int alertDialogMeitu_centerMedium = 17;
        public final static int alertDialogMeitu_bottomMedium = 16;
		  public static final int[] alertDialogMeitu = {
            2130771977,
            2130771978,
            2130771979,
            2130771980,
            2130771981,
            2130771982,
            2130771983,
            2130771984,
            2130771985,
            2130771986,
            2130771987,
            2130771988,
            2130771989,
            2130771990,
            2130771991,
            2130771992,
            2130771993,
            2130771994,
          };

		public final static int MeituActionMenuView_iconSize = 0;
		public final static int MeituActionMenuView_fontColor = 1;
		public final static int MeituActionMenuView_fontSize = 2;
		public final static int MeituActionMenuView_backgroundTint = 3;
		public static final int[] MeituActionMenuView = {
	            2130771968, 2130771969,2130771970
            ,2130771971};

		 public static final int[] MeituEmptyView = {
             android.R.attr.textSize, android.R.attr.textColor, android.R.attr.src,
             android.R.attr.text,  2130771972,
             2130771973, 2130771974, 2130771975};
         public static final int MeituEmptyView_android_textColor = 0x00000001;
         public static final int MeituEmptyView_android_textSize = 0x00000000;
         public static final int MeituEmptyView_android_text = 3;
         public static final int MeituEmptyView_android_src = 2;
         public final static int MeituEmptyView_secondaryText = 4;
         public final static int MeituEmptyView_secondaryTextColor = 5;
         public final static int MeituEmptyView_secondaryTextSize = 6;
         public final static int MeituEmptyView_secondaryTextVis = 7;

	public static final int[] ActionBarView = {
		2130772118, 2130772119,
		2130772120, 2130772121,
		2130772122 };

public static final int[] CheckBoxPreference = {
	    2130772079, 2130772080, 2130772081
    };
    public static final int CheckBoxPreference_disableDependentsState = 2;
    public static final int CheckBoxPreference_summaryOff = 1;
    public static final int CheckBoxPreference_summaryOn = 0;
    public static final int[] DatePicker = {
	    2130772010, 2130772013, 2130772021, 2130772022, 2130772023, 2130772024,
	    2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030,
	    2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036,
	    2130772037
    };
    public static final int DatePicker_calendarSelectedTextColor = 17;
    public static final int DatePicker_calendarTextColor = 16;
    public static final int DatePicker_calendarViewShown = 5;
    public static final int DatePicker_datePickerMode = 18;
    public static final int DatePicker_dayOfWeekBackground = 9;
    public static final int DatePicker_dayOfWeekTextAppearance = 10;
    @Deprecated
    public static final int DatePicker_endYear = 3;
    public static final int DatePicker_headerDayOfMonthTextAppearance = 12;
    public static final int DatePicker_headerMonthTextAppearance = 11;
    public static final int DatePicker_headerSelectedTextColor = 1;
    public static final int DatePicker_headerYearTextAppearance = 13;
    public static final int DatePicker_internalLayout = 8;
    public static final int DatePicker_legacyLayout = 0;
    public static final int DatePicker_maxDate = 7;
    public static final int DatePicker_minDate = 6;
    public static final int DatePicker_spinnersShown = 4;
    @Deprecated
    public static final int DatePicker_startYear = 2;
    public static final int DatePicker_yearListItemTextAppearance = 14;
    public static final int DatePicker_yearListSelectorColor = 15;
    public static final int[] DialogPreference = {
	    2130772082, 2130772083, 2130772084, 2130772085, 2130772086,
	    2130772087
    };
    public static final int DialogPreference_dialogIcon = 2;
    public static final int DialogPreference_dialogLayout = 5;
    public static final int DialogPreference_dialogMessage = 1;
    public static final int DialogPreference_dialogTitle = 0;
    public static final int DialogPreference_negativeButtonText = 4;
    public static final int DialogPreference_positiveButtonText = 3;
    public static final int[] ListPreference = {
	    2130772088, 2130772089
    };
    public static final int ListPreference_entries = 0;
    public static final int ListPreference_entryValues = 1;
    public static final int[] MultiSelectListPreference = {
	    2130772088, 2130772089
    };
    public static final int MultiSelectListPreference_entries = 0;
    public static final int MultiSelectListPreference_entryValues = 1;
    public static final int[] NumberPickerMeitu = {
	    2130771996, 2130771997, 2130771998, 2130771999, 2130772000,
	    2130772001, 2130772002, 2130772003, 2130772004, 2130772005,
	    2130772006
    };
    public static final int NumberPickerMeitu_mtsHideWheelUntilFocused = 10;
    public static final int NumberPickerMeitu_mtsInternalLayout = 8;
    public static final int NumberPickerMeitu_mtsInternalMaxHeight = 5;
    public static final int NumberPickerMeitu_mtsInternalMaxWidth = 7;
    public static final int NumberPickerMeitu_mtsInternalMinHeight = 4;
    public static final int NumberPickerMeitu_mtsInternalMinWidth = 6;
    public static final int NumberPickerMeitu_mtsSelectionDivider = 1;
    public static final int NumberPickerMeitu_mtsSelectionDividerHeight = 2;
    public static final int NumberPickerMeitu_mtsSelectionDividersDistance = 3;
    public static final int NumberPickerMeitu_mtsSolidColor = 0;
    public static final int NumberPickerMeitu_mtsVirtualButtonPressedDrawable = 9;
    public static final int[] PreferenceActivity = {
	    2130772070, 2130772096, 2130772097
    };
    public static final int PreferenceActivity_headerLayout = 1;
    public static final int PreferenceActivity_headerRemoveIconIfEmpty = 2;
    public static final int PreferenceActivity_layout = 0;
    public static final int[] PreferenceFragment = {
	    2130772070
    };
    public static final int PreferenceFragment_layout = 0;
    public static final int[] PreferenceFrameLayout = {
	    2130772098, 2130772099, 2130772100, 2130772101
    };
    public static final int[] PreferenceFrameLayout_Layout = {
	    2130772102
    };
    public static final int PreferenceFrameLayout_Layout_layout_removeBorders = 0;
    public static final int PreferenceFrameLayout_borderBottom = 1;
    public static final int PreferenceFrameLayout_borderLeft = 2;
    public static final int PreferenceFrameLayout_borderRight = 3;
    public static final int PreferenceFrameLayout_borderTop = 0;
    public static final int[] PreferenceGroup = {
	    2130772060
    };
    public static final int PreferenceGroup_orderingFromXml = 0;
    public static final int[] PreferenceHeader = {
	    2130772061, 2130772062, 2130772063, 2130772064, 2130772065,
	    2130772066, 2130772067
    };
    public static final int PreferenceHeader_breadCrumbShortTitle = 4;
    public static final int PreferenceHeader_breadCrumbTitle = 3;
    public static final int PreferenceHeader_fragment = 5;
    public static final int PreferenceHeader_icon = 6;
    public static final int PreferenceHeader_id = 1;
    public static final int PreferenceHeader_summary = 2;
    public static final int PreferenceHeader_title = 0;
    public static final int[] Preference = {
	    2130772061, 2130772063, 2130772066,
	    2130772067, 2130772068, 2130772069, 2130772070, 2130772071,
	    2130772072, 2130772073, 2130772074,
	    2130772075, 2130772076, 2130772077,
	    2130772078
    };
    public static final int Preference_defaultValue = 12;
    public static final int Preference_dependency = 10;
    public static final int Preference_enabled = 8;
    public static final int Preference_fragment = 2;
    public static final int Preference_icon = 3;
    public static final int Preference_key = 4;
    public static final int Preference_layout = 6;
    public static final int Preference_order = 5;
    public static final int Preference_persistent = 11;
    public static final int Preference_selectable = 9;
    public static final int Preference_shouldArrow = 14;
    public static final int Preference_shouldDisableView = 13;
    public static final int Preference_summary = 1;
    public static final int Preference_title = 0;
    public static final int Preference_widgetLayout = 7;
    public static final int[] RingtonePreference = {
	    2130772090, 2130772091, 2130772092
    };
    public static final int RingtonePreference_ringtoneType = 0;
    public static final int RingtonePreference_showDefault = 1;
    public static final int RingtonePreference_showSilent = 2;
    public static final int[] SeekBarPreference = {
	    2130772070
    };
    public static final int SeekBarPreference_layout = 0;
    public static final int[] SwitchPreference = {
	    2130772079, 2130772080, 2130772081, 2130772094, 2130772095
    };
    public static final int SwitchPreference_disableDependentsState = 2;
    public static final int SwitchPreference_summaryOff = 1;
    public static final int SwitchPreference_summaryOn = 0;
    public static final int SwitchPreference_switchTextOff = 4;
    public static final int SwitchPreference_switchTextOn = 3;
    public static final int[] TimePicker = {
	    2130772010, 2130772011, 2130772012, 2130772013, 2130772014,
	    2130772015, 2130772016, 2130772017, 2130772018, 2130772019,
	    2130772020, 2130772027
    };
    public static final int TimePicker_amPmBackgroundColor = 7;
    public static final int TimePicker_amPmSelectedBackgroundColor = 8;
    public static final int TimePicker_amPmTextColor = 6;
    public static final int TimePicker_headerAmPmTextAppearance = 1;
    public static final int TimePicker_headerSelectedTextColor = 3;
    public static final int TimePicker_headerTimeTextAppearance = 2;
    public static final int TimePicker_internalLayout = 11;
    public static final int TimePicker_legacyLayout = 0;
    public static final int TimePicker_numbersBackgroundColor = 5;
    public static final int TimePicker_numbersSelectorColor = 9;
    public static final int TimePicker_numbersTextColor = 4;
    public static final int TimePicker_timePickerMode = 10;
    public static final int[] VolumePreference = {
	    2130772093
    };
    public static final int VolumePreference_streamType = 0;
}
}
