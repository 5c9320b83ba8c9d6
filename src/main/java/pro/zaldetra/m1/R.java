package pro.zaldetra.m1;

public final class R {
  private R() {}

  public static final class layout {
    private layout() {}
    public static int activity_login = 2131492892;
    public static int activity_main = 2131492893;
    public static int activity_settings = 2131492894;
    public static int activity_splash = 2131492895;
  }

  public static final class drawable {
    private drawable() {}
    public static int moc_logo = 2131165383;
    public static int moc_logo_horizontal = 2131165384;

    public static int splash_gradient_bg = 2131165436;
    public static int splash_logo_container = 2131165437;

    public static int ic_launcher_background = 2131165350;
    public static int ic_launcher_foreground_inset = 2131165351;
    public static int ic_launcher_foreground_src = 2131165352;

    public static int badge_brand_bg = 2131165305;
  }

  public static final class color {
    private color() {}

    public static int primary = 2131034878;
    public static int primary_variant = 2131034887;
    public static int secondary = 2131034890;
    public static int error = 2131034215;
    public static int background = 2131034141;
    public static int surface = 2131034895;
    public static int text_primary = 2131034902;
    public static int text_secondary = 2131034903;
    public static int call_green = 2131034154;
    public static int call_red = 2131034157;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131820572;
    public static int app_version = 2131820573;
    public static int project_id = 2131820810;
    public static int gcm_defaultSenderId = 2131820631;
    public static int google_api_key = 2131820632;
    public static int google_app_id = 2131820633;
    public static int google_crash_reporting_api_key = 2131820634;
    public static int google_storage_bucket = 2131820635;
    public static int default_web_client_id = 2131820618;

    public static int domain_primary = 2131820619;
    public static int domain_supplies = 2131820620;

    public static int login_title = 2131820642;
    public static int login_button = 2131820641;
    public static int logout = 2131820643;
    public static int username_hint = 2131820836;
    public static int password_hint = 2131820804;
    public static int settings_title = 2131820819;
    public static int save_domain = 2131820813;
    public static int mute = 2131820801;
    public static int unmute = 2131820831;

    public static int call_connecting = 2131820582;
    public static int call_connected = 2131820581;
    public static int call_ended = 2131820583;
    public static int call_title = 2131820591;
    public static int end_call = 2131820623;

    public static int update_available_title = 2131820833;
    public static int update_available_msg = 2131820832;
    public static int update_now = 2131820835;
    public static int update_later = 2131820834;
    public static int downloading_update = 2131820621;

    public static int error_domain_blocked = 2131820625;
    public static int scrap_weighbridge_simulate_scale = 2131820837;
  }

  public static final class style {
    private style() {}

    public static int Theme_ZaldetraERP = 2131886713;
    public static int Theme_ZaldetraERP_Splash = 2131886714;
    public static int Theme_ZaldetraGroup = 2131886715;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_round = 2131623937;
  }

  public static final class raw {
    private raw() {}
    public static int message_alert = 2131755010;
    public static int call_ring = 2131755008;
  }

  public static final class xml {
    private xml() {}
    public static int network_security_config = 2132017153;
    public static int file_paths = 2132017152;
  }

  public static final class font {
    private font() {}
    public static int cairo_regular = 2131230723;
    public static int cairo_medium = 2131230722;
    public static int cairo_bold = 2131230720;
    public static int cairo_extrabold = 2131230721;
    public static int cairo_semibold = 2131230724;
  }

  public static final class id {
    private id() {}
    public static int webViewMain = 2131296736;
    public static int btnLogin = 2131296349;
    public static int btnLogout = 2131296350;
    public static int progressBarWeb = 2131296595;
    public static int btnSaveDomain = 2131296351;
    public static int editUsername = 2131296416;
    public static int editPassword = 2131296415;
    public static int progressLogin = 2131296596;
    public static int txtLoginError = 2131296723;
    public static int txtAppVersion = 2131296721;
    public static int txtHeaderDomain = 2131296722;
    public static int btnHeaderRefresh = 2131296347;
    public static int btnHeaderSettings = 2131296348;

    public static int splashTitle = 2131296651;
    public static int splashSubtitle = 2131296650;
    public static int splashDomain = 2131296649;
    public static int splashVersion = 2131296652;

    public static int radioGroupDomain = 2131296602;
    public static int radioDomainPrimary = 2131296600;
    public static int radioDomainSupplies = 2131296601;
  }
}
