package co.belvirex.app.foursixty;

public final class R {

    public static final class anim {
        public static final int hide_animation_antecipate = 1912668160;
        public static final int product_marker_background_animation = 1912668161;
        public static final int show_animation_overshoot = 1912668162;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int background_arrow_up = 1912733696;
        public static final int background_round_white = 1912733697;
        public static final int ic_instagram_logo = 1912733698;

        private drawable() {
        }
    }

    public static final class id {
        public static final int anchorsLayout = 1912799232;
        public static final int arrowDown = 1912799233;
        public static final int arrowTop = 1912799234;
        public static final int contentCardView = 1912799235;
        public static final int contentContainer = 1912799236;
        public static final int fourSixtyImage = 1912799237;
        public static final int fourSixtyRecyclerView = 1912799238;
        public static final int headerTextView = 1912799239;
        public static final int imageCard = 1912799240;
        public static final int imageView = 1912799241;
        public static final int markerBackgroundView = 1912799242;
        public static final int popup = 1912799243;
        public static final int productNameLabel = 1912799244;
        public static final int productPriceLabel = 1912799245;
        public static final int progressBar = 1912799246;
        public static final int rightArrow = 1912799247;
        public static final int toolbar = 1912799248;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_four_sixty = 1912864768;
        public static final int item_four_sixty = 1912864769;
        public static final int item_four_sixty_header = 1912864770;
        public static final int view_embedded_popup = 1912864771;
        public static final int view_embedded_popup_content = 1912864772;
        public static final int view_product_marker = 1912864773;

        private layout() {
        }
    }

    private R() {
    }
}
