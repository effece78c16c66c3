package com.garvotro.lib;

public final class R {

	public static final class drawable {
		public static final int ic_map_arrow_2x = 2130838026;

		public static final int ic_map_compass = 2130838033;

		public static final int ic_map_daijin = 2130838034;

		public static final int ic_map_diyong = 2130838036;

		public static final int ic_map_duihuan = 2130838037;

		public static final int ic_map_loc_point = 2130838044;

		public static final int ic_map_location = 2130838045;

		public static final int ic_map_path_change = 2130838050;

		public static final int ic_map_path_end = 2130838051;

		public static final int ic_map_path_start = 2130838052;

		public static final int ic_map_textpoint_blue_2x = 2130838063;

		public static final int ic_map_tiyan = 2130838064;

		public static final int ic_map_youhui = 2130838068;

		public static final int ic_map_zhekou = 2130838069;

	}

	public static final class string {

		public static final int app_name = 2131296257;

	}
}
