package dallavan.com.lidow.util;

import java.util.ArrayList;

/**
 * Asset paths (relative to src/main/assets) of the thumbnail strips, and values the screens share.
 * Every loader clears its list before filling it, so calling it again does not grow the list.
 */
public class AppUtils {
    // folder under Pictures/ where the photos are saved
    public static String appFolderName = "SnapLidow";

    // opacity of the selected sticker, kept by LibraryFragment; the opacity bar starts at lastStickerOpacity - 20
    public static int lastStickerOpacity;

    public static final ArrayList<String> filterItems = new ArrayList<>();
    public static final ArrayList<String> flarePaths = new ArrayList<>();
    public static final ArrayList<String> textureList = new ArrayList<>();
    public static final ArrayList<String> noiseList = new ArrayList<>();
    public static final ArrayList<String> splashShapes = new ArrayList<>();
    public static final ArrayList<String> blurItems = new ArrayList<>();
    public static final ArrayList<String> mirrorList = new ArrayList<>();
    public static final ArrayList<String> mirror3dList = new ArrayList<>();
    public static final ArrayList<String> ratioList = new ArrayList<>();
    public static final ArrayList<String> PATTERN_LIST = new ArrayList<>();
    public static final ArrayList<String> LEFT_PATTERNS = new ArrayList<>();
    public static final ArrayList<String> RIGHT_PATTERNS = new ArrayList<>();
    public static final ArrayList<String> stickerIcons = new ArrayList<>();
    public static final ArrayList<String> stickerList1 = new ArrayList<>();
    public static final ArrayList<String> stickerList2 = new ArrayList<>();
    public static final ArrayList<String> stickerList3 = new ArrayList<>();
    public static final ArrayList<String> stickerList4 = new ArrayList<>();
    public static final ArrayList<String> stickerList5 = new ArrayList<>();
    public static final ArrayList<String> stickerList6 = new ArrayList<>();
    public static final ArrayList<String> stickerList7 = new ArrayList<>();
    public static final ArrayList<String> stickerList8 = new ArrayList<>();
    public static final ArrayList<String> stickerList9 = new ArrayList<>();
    public static final ArrayList<String> stickerList10 = new ArrayList<>();
    public static final ArrayList<String> stickerList11 = new ArrayList<>();
    public static final ArrayList<String> stickerList12 = new ArrayList<>();

    private static final int STICKERS_PER_GROUP = 4;

    // fills list with prefix + i + suffix for i = 1..count
    private static void fill(ArrayList<String> list, String prefix, int count, String suffix) {
        list.clear();
        for (int i = 1; i <= count; i++) {
            list.add(prefix + i + suffix);
        }
    }

    // 37 filter thumbnails, F1..F37
    public static void loadFilterItems() {
        fill(filterItems, "filter/filter_", 37, ".jpg");
    }

    // one icon per flare set, in the order of DefaultFlareCatalog
    public static void loadFlarePaths() {
        fill(flarePaths, "flares/flares_", 6, "/icon.png");
    }

    // position i is overlay/texture/vintage_<i+1>.jpg
    public static void loadTextureList() {
        fill(textureList, "overlay/texture/vintage_", 5, ".jpg");
    }

    // position i is overlay/noise/overlay_<i+1>.jpg
    public static void loadNoiseList() {
        fill(noiseList, "overlay/noise/overlay_", 5, ".jpg");
    }

    // position + 1 is the shape number of SplashShapeView
    public static void loadSplashShapes() {
        fill(splashShapes, "splash/shape_", 6, ".png");
    }

    // position + 1 is the shape number of BlurShapeView
    public static void loadBlurItems() {
        fill(blurItems, "blur/shape_", 6, ".png");
    }

    public static void initMirrorList() {
        fill(mirrorList, "mirror/mirror_", 15, ".png");
    }

    public static void initMirror3dList() {
        fill(mirror3dList, "mirror/3d_", 24, ".png");
    }

    public static void initRatioList() {
        fill(ratioList, "mirror/ratio_", 11, ".png");
    }

    // the mirror screen shows no list besides mirror, 3d and ratio
    public static void initExtraList() {
    }

    // text fill patterns: the left column takes the odd ones, the right column the even ones
    public static void loadPatterns() {
        fill(PATTERN_LIST, "pattern/pattern_", 8, ".png");
        LEFT_PATTERNS.clear();
        RIGHT_PATTERNS.clear();
        for (int i = 0; i < PATTERN_LIST.size(); i += 2) {
            LEFT_PATTERNS.add(PATTERN_LIST.get(i));
            RIGHT_PATTERNS.add(PATTERN_LIST.get(i + 1));
        }
    }

    // icons of the 12 sticker categories
    public static void loadStickerIcons() {
        fill(stickerIcons, "sticker/icon_", 12, ".png");
    }

    private static void loadStickerGroup(ArrayList<String> list, int group) {
        fill(list, "sticker/group_" + group + "/sticker_", STICKERS_PER_GROUP, ".png");
    }

    public static void loadStickerGroup1() {
        loadStickerGroup(stickerList1, 1);
    }

    public static void loadStickerGroup2() {
        loadStickerGroup(stickerList2, 2);
    }

    public static void loadStickerGroup3() {
        loadStickerGroup(stickerList3, 3);
    }

    public static void loadStickerGroup4() {
        loadStickerGroup(stickerList4, 4);
    }

    public static void loadStickerGroup5() {
        loadStickerGroup(stickerList5, 5);
    }

    public static void loadStickerGroup6() {
        loadStickerGroup(stickerList6, 6);
    }

    public static void loadStickerGroup7() {
        loadStickerGroup(stickerList7, 7);
    }

    public static void loadStickerGroup8() {
        loadStickerGroup(stickerList8, 8);
    }

    public static void loadStickerGroup9() {
        loadStickerGroup(stickerList9, 9);
    }

    public static void loadStickerGroup10() {
        loadStickerGroup(stickerList10, 10);
    }

    public static void loadStickerGroup11() {
        loadStickerGroup(stickerList11, 11);
    }

    public static void loadStickerGroup12() {
        loadStickerGroup(stickerList12, 12);
    }
}
