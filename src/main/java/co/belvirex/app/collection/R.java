package co.belvirex.app.collection;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int white_corner_bg = 2080440320;

        private drawable() {
        }
    }

    public static final class id {
        public static final int actionsCard = 2080505856;
        public static final int cardView = 2080505857;

        public static final int cartIconView = 2080505858;
        public static final int categoryTitle = 2080505859;

        public static final int divider = 2080505860;
        public static final int errorState = 2080505861;

        public static final int filterBy = 2080505862;
        public static final int filterTitle = 2080505863;

        public static final int progressBar = 2080505864;

        public static final int progressIndicator = 2080505865;
        public static final int recyclerView = 2080505866;

        public static final int rootLayout = 2080505867;
        public static final int selectedMarker = 2080505868;

        public static final int sortBySpinner = 2080505869;

        public static final int sortLabel = 2080505870;
        public static final int title = 2080505871;

        public static final int toolbar = 2080505872;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_collection = 2080571392;

        public static final int filter_layout = 2080571393;
        public static final int item_sort = 2080571394;

        public static final int sort_by = 2080571395;
        public static final int view_holder_filter = 2080571396;

        public static final int view_holder_filter_category = 2080571397;

        private layout() {
        }
    }
}
