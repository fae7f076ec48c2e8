package com.renralia.wayup;

/** Wrapper for application resources */
public final class R {
	private R() {}

	public static final class attr {
		private attr() {}
		
		public static int metaButtonBarButtonStyle = 0x7f02000d;
		public static int metaButtonBarStyle = 0x7f02000e;
	}
	
	public static final class color {
		private color() {}
		
		public static int black_overlay = 0x7f030002;
		public static int colorAccent = 0x7f030003;
		public static int colorPrimary = 0x7f030004;
		public static int colorPrimaryDark = 0x7f030005;
		public static int ic_launcher_background = 0x7f030006;
	}
	
	public static final class drawable {
		private drawable() {}
		
		public static int ic_launcher = 0x7f050001;
		public static int ic_launcher_background = 0x7f050002;
		public static int ic_launcher_foreground = 0x7f050003;
	}
	
	public static final class mipmap {
			private mipmap() {}

			public static int ic_launcher = 0x7f090000;
			public static int ic_launcher_foreground = 0x7f090001;
			public static int ic_launcher_round = 0x7f090002;
	}
	
	public static final class string {
			private string() {}

			public static int app_name = 0x7f0b0000;
			public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f0b0001;
			public static int default_web_client_id = 0x7f0b0003;
			public static int firebase_database_url = 0x7f0b0004;
			public static int gcm_defaultSenderId = 0x7f0b0005;
			public static int google_api_key = 0x7f0b0006;
			public static int google_app_id = 0x7f0b0007;
			public static int google_crash_reporting_api_key = 0x7f0b0008;
			public static int google_storage_bucket = 0x7f0b0009;
			public static int project_id = 0x7f0b000a;
			public static int title_activity_main = 0x7f0b000c;
	}
	
	public static final class style {
		private style() {}
			
			public static int ActivityTheme = 0x7f0c0000;
			public static int AppTheme = 0x7f0c0001;
			public static int FullscreenActionBarStyle = 0x7f0c0002;
			public static int FullscreenTheme = 0x7f0c0003;
	}
	
	public static final class styleable {
		private styleable() {}
		
			public static int[] ButtonBarContainerTheme = { 0x7f02000d, 0x7f02000e };
      public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
			public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;
	}

	public static final class array {
		private array() {}

		public static int com_google_firebase_crashlytics_build_ids_arch = 0x7f010000;
		public static int com_google_firebase_crashlytics_build_ids_build_id = 0x7f010001;
		public static int com_google_firebase_crashlytics_build_ids_lib = 0x7f010002;
	}
}
