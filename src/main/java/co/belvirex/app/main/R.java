package co.belvirex.app.main;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int dsv_orientation = 2113994752;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int heart_icon = 2114060288;
        public static final int ic_down_arrow = 2114060289;
        public static final int ic_get_app = 2114060290;

        public static final int ic_logout = 2114060291;
        public static final int ic_menu_fnaccount = 2114060292;

        public static final int ic_menu_fnbrowse = 2114060293;
        public static final int ic_menu_fnfeatured = 2114060294;

        public static final int ic_menu_fngem = 2114060295;
        public static final int ic_menu_fngiftcard = 2114060296;

        public static final int ic_menu_fnheart = 2114060297;
        public static final int ic_menu_fnhelp = 2114060298;

        public static final int ic_menu_fnmenu = 2114060299;
        public static final int ic_menu_fnorders = 2114060300;

        public static final int ic_menu_fnstar = 2114060301;

        public static final int ic_reddit = 2114060302;

        public static final int infoicon = 2114060303;

        public static final int menu_icon_about = 2114060304;
        public static final int menu_icon_account = 2114060305;
        public static final int menu_icon_alerts = 2114060306;

        public static final int menu_icon_banana = 2114060307;
        public static final int menu_icon_beer = 2114060308;

        public static final int menu_icon_blog = 2114060309;
        public static final int menu_icon_bohemian_eye = 2114060310;

        public static final int menu_icon_bohemian_hallway = 2114060311;
        public static final int menu_icon_bohemian_heart = 2114060312;

        public static final int menu_icon_bohemian_leaf = 2114060313;
        public static final int menu_icon_bohemian_moon = 2114060314;

        public static final int menu_icon_bohemian_pyramid = 2114060315;
        public static final int menu_icon_bohemian_rainbow = 2114060316;

        public static final int menu_icon_bohemian_sun = 2114060317;
        public static final int menu_icon_bohemian_tiger = 2114060318;

        public static final int menu_icon_bookmark = 2114060319;
        public static final int menu_icon_browse = 2114060320;

        public static final int menu_icon_cards = 2114060321;
        public static final int menu_icon_carton = 2114060322;

        public static final int menu_icon_check = 2114060323;
        public static final int menu_icon_cheese = 2114060324;

        public static final int menu_icon_chubbies_account = 2114060325;
        public static final int menu_icon_chubbies_chat = 2114060326;

        public static final int menu_icon_chubbies_collection = 2114060327;
        public static final int menu_icon_chubbies_featured = 2114060328;

        public static final int menu_icon_chubbies_locations = 2114060329;
        public static final int menu_icon_chubbies_orders = 2114060330;

        public static final int menu_icon_chubbies_support = 2114060331;
        public static final int menu_icon_contact = 2114060332;

        public static final int menu_icon_delivery = 2114060333;
        public static final int menu_icon_donuts = 2114060334;

        public static final int menu_icon_dresser = 2114060335;
        public static final int menu_icon_fnaccount = 2114060336;

        public static final int menu_icon_fnbrowse = 2114060337;
        public static final int menu_icon_fncart = 2114060338;

        public static final int menu_icon_fork = 2114060339;
        public static final int menu_icon_glasses = 2114060340;

        public static final int menu_icon_globe = 2114060341;
        public static final int menu_icon_hamburger = 2114060342;

        public static final int menu_icon_heart = 2114060343;
        public static final int menu_icon_info = 2114060344;

        public static final int menu_icon_instagram = 2114060345;
        public static final int menu_icon_lashbox_shop = 2114060346;

        public static final int menu_icon_lightning = 2114060347;
        public static final int menu_icon_locator = 2114060348;

        public static final int menu_icon_lookbook = 2114060349;
        public static final int menu_icon_mail = 2114060350;

        public static final int menu_icon_more = 2114060351;
        public static final int menu_icon_orders = 2114060352;

        public static final int menu_icon_page = 2114060353;
        public static final int menu_icon_paper = 2114060354;

        public static final int menu_icon_photos = 2114060355;
        public static final int menu_icon_princesspolly_account = 2114060356;

        public static final int menu_icon_princesspolly_contactus = 2114060357;
        public static final int menu_icon_princesspolly_feedback = 2114060358;

        public static final int menu_icon_princesspolly_giftcard = 2114060359;
        public static final int menu_icon_princesspolly_help = 2114060360;

        public static final int menu_icon_princesspolly_home = 2114060361;
        public static final int menu_icon_princesspolly_shopnow = 2114060362;

        public static final int menu_icon_princesspolly_wishlist = 2114060363;
        public static final int menu_icon_sale = 2114060364;

        public static final int menu_icon_scroll = 2114060365;
        public static final int menu_icon_search = 2114060366;

        public static final int menu_icon_shirt = 2114060367;
        public static final int menu_icon_shoes = 2114060368;

        public static final int menu_icon_shorts = 2114060369;
        public static final int menu_icon_speaker = 2114060370;

        public static final int menu_icon_star = 2114060371;
        public static final int menu_icon_support = 2114060372;

        public static final int menu_icon_tshirt = 2114060373;
        public static final int menu_icon_up_account = 2114060374;

        public static final int menu_icon_up_back = 2114060375;
        public static final int menu_icon_up_bag = 2114060376;

        public static final int menu_icon_up_close = 2114060377;
        public static final int menu_icon_up_delivery = 2114060378;

        public static final int menu_icon_up_email = 2114060379;
        public static final int menu_icon_up_forward = 2114060380;

        public static final int menu_icon_up_location = 2114060381;
        public static final int menu_icon_up_menu = 2114060382;

        public static final int menu_icon_up_notifications = 2114060383;
        public static final int menu_icon_up_plus = 2114060384;

        public static final int menu_icon_up_returns = 2114060385;
        public static final int menu_icon_up_search = 2114060386;

        public static final int menu_icon_up_shipping = 2114060387;
        public static final int menu_icon_watch = 2114060388;

        public static final int menu_icon_write = 2114060389;
        public static final int round_border = 2114060390;

        private drawable() {
        }
    }

    public static final class id {
        public static final int appLogo = 2114125824;
        public static final int btnCollectionAction = 2114125825;

        public static final int cartIconView = 2114125826;
        public static final int circleIndicator = 2114125827;

        public static final int collectionTitle = 2114125828;
        public static final int container = 2114125829;

        public static final int divider = 2114125830;
        public static final int exitPreview = 2114125831;

        public static final int fourSixtyRecyclerView = 2114125832;
        public static final int header = 2114125833;

        public static final int hideableGroup = 2114125834;
        public static final int horizontal = 2114125835;

        public static final int iconImageView = 2114125836;
        public static final int image = 2114125837;

        public static final int imageCard = 2114125838;
        public static final int itemImage = 2114125839;

        public static final int itemName = 2114125840;
        public static final int itemPrice = 2114125841;

        public static final int itemTitle = 2114125842;
        public static final int labels = 2114125843;

        public static final int languageLabel = 2114125844;
        public static final int languageSpinner = 2114125845;

        public static final int logoutButton = 2114125846;
        public static final int logoutIcon = 2114125847;

        public static final int menuBackground = 2114125848;
        public static final int menuRecyclerView = 2114125849;

        public static final int parentLayout = 2114125850;

        public static final int progressIndicator = 2114125851;
        public static final int promoBannerLabel = 2114125852;

        public static final int recyclerView = 2114125853;
        public static final int searchBar = 2114125854;

        public static final int selectedMarker = 2114125855;
        public static final int soldOut = 2114125856;

        public static final int srn_root_layout = 2114125857;
        public static final int tabLayout = 2114125858;

        public static final int textView = 2114125859;
        public static final int textViewDays = 2114125860;

        public static final int textViewHours = 2114125861;
        public static final int textViewMinutes = 2114125862;

        public static final int textViewSeconds = 2114125863;
        public static final int textViewTitle = 2114125864;

        public static final int title = 2114125865;
        public static final int titleTextView = 2114125866;

        public static final int toolbar = 2114125867;
        public static final int vertical = 2114125868;

        public static final int videoPlaceholder = 2114125869;
        public static final int videoView = 2114125870;

        public static final int viewAll = 2114125871;
        public static final int viewOverlay = 2114125872;

        public static final int viewPager = 2114125873;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_dashboard = 2114191360;

        public static final int activity_main = 2114191361;
        public static final int fragment_dashboard = 2114191362;

        public static final int fragment_dashboard_tab = 2114191363;
        public static final int item_app_language = 2114191364;

        public static final int item_dashboard_banner = 2114191365;
        public static final int item_dashboard_collections_carousel = 2114191366;

        public static final int item_dashboard_collections_carousel_item = 2114191367;
        public static final int item_dashboard_countdown_timer = 2114191368;

        public static final int item_dashboard_featured_products_grid = 2114191369;
        public static final int item_dashboard_multi_collections_circles = 2114191370;

        public static final int item_dashboard_multi_collections_circles_item = 2114191371;
        public static final int item_dashboard_not_implemented = 2114191372;

        public static final int item_dashboard_recently_viewed = 2114191373;
        public static final int item_dashboard_search_bar = 2114191374;

        public static final int item_dashboard_shoppable_instagram = 2114191375;
        public static final int item_dashboard_single_collection_card = 2114191376;

        public static final int item_dashboard_single_collection_card_item = 2114191377;
        public static final int item_dashboard_single_collection_carousel = 2114191378;

        public static final int item_dashboard_video = 2114191379;
        public static final int item_menu = 2114191380;

        public static final int menu_dashboard_drawer = 2114191381;
        public static final int view_selected_app_language = 2114191382;

        private layout() {
        }
    }

    public static final class string {
        public static final int com_crashlytics_android_build_id = 2114256896;

        public static final int dsv_ex_msg_adapter_wrong_recycler = 2114256897;

        public static final int dsv_ex_msg_dont_set_lm = 2114256898;
        public static final int srn_drawer_close = 2114256899;

        public static final int srn_drawer_open = 2114256900;

        public static final int srn_ex_bad_content_view = 2114256901;

        public static final int srn_ex_no_menu_view = 2114256902;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] DiscreteScrollView = {2113994752};
        public static final int DiscreteScrollView_dsv_orientation = 0;

        private styleable() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2114387968;

        private xml() {
        }
    }
}
