/*
 * Holds two wallpaper catalogues, up9 and up6, as Android drawable resource ids grouped by
 * category, with string resource ids for the category titles, and turns each category into a list
 * of display entries. Each set has per-category id lists, a list of those lists, a list of title
 * ids, a list of entry lists built by one builder method per category, and a flat int array
 * repeating every id of the set. The builders read the category lists while static fields are
 * being initialized, and Java runs static initializers in textual order. up9AllDial2 and
 * up6AllDial2 therefore have to stay below every list their builders read, or those lists would
 * still be null and class initialization would fail.
 */
package com.obveria.smuu.util;

import com.obveria.smuu.R;
import com.obveria.smuu.en.SmartWallAdapterEn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every member is public and static, so all callers share the same list and array instances, and a
 * change to an element made through one reference is seen by every other caller. The Arrays.asList
 * lists have a fixed size: set works, but add or remove throws UnsupportedOperationException.
 */
public class PushRIDUtil {
    /**
     * Ten ids, wal_0 to wal_9. This list is at index 0 in up9AllDial but at index 5 in up9AllDial2
     * and up9AllTitle, and its entries get stylePosition 5.
     */
    public static List<Integer> up9IllustrationList= Arrays.asList(R.drawable.wal_0,R.drawable.wal_1,R.drawable.wal_2,R.drawable.wal_3,R.drawable.wal_4,R.drawable.wal_5,R.drawable.wal_6,R.drawable.wal_7,R.drawable.wal_8,R.drawable.wal_9);
    /**
     * Four ids, wal_10 to wal_13, at index 1 in up9AllDial, up9AllDial2 and up9AllTitle alike.
     */
    public static List<Integer> up9CartoonsList= Arrays.asList(R.drawable.wal_10,R.drawable.wal_11,R.drawable.wal_12,R.drawable.wal_13);
    /**
     * Ten ids, wal_14 to wal_23, at index 2 in all three up9 aggregates.
     */
    public static List<Integer> up9SilhouetteList= Arrays.asList(R.drawable.wal_14,R.drawable.wal_15,R.drawable.wal_16,R.drawable.wal_17,R.drawable.wal_18,R.drawable.wal_19,R.drawable.wal_20,R.drawable.wal_21,R.drawable.wal_22,R.drawable.wal_23);
    /**
     * Eighteen ids, wal_24 to wal_41, at index 3 in all three up9 aggregates.
     */
    public static List<Integer> up9ScienceFictionList= Arrays.asList(R.drawable.wal_24,R.drawable.wal_25,R.drawable.wal_26,R.drawable.wal_27,R.drawable.wal_28,R.drawable.wal_29,R.drawable.wal_30,R.drawable.wal_31,R.drawable.wal_32,R.drawable.wal_33,R.drawable.wal_34,R.drawable.wal_35,R.drawable.wal_36,R.drawable.wal_37,R.drawable.wal_38,R.drawable.wal_39,R.drawable.wal_40,R.drawable.wal_41);
    /**
     * Ten ids, wal_42 to wal_51, at index 4 in all three up9 aggregates.
     */
    public static List<Integer> up9BeautifulList= Arrays.asList(R.drawable.wal_42,R.drawable.wal_43,R.drawable.wal_44,R.drawable.wal_45,R.drawable.wal_46,R.drawable.wal_47,R.drawable.wal_48,R.drawable.wal_49,R.drawable.wal_50,R.drawable.wal_51);
    /**
     * Thirty-nine ids: wal_52 to wal_81 (30), then up9_82 to up9_90 (9), so the numbering carries
     * on across the change of prefix. This list is at index 5 in up9AllDial but at index 0 in
     * up9AllDial2 and up9AllTitle, with stylePosition 0.
     */
    public static List<Integer> up9PointerList= Arrays.asList(R.drawable.wal_52
                        , R.drawable.wal_53, R.drawable.wal_54, R.drawable.wal_55, R.drawable.wal_56, R.drawable.wal_57, R.drawable.wal_58, R.drawable.wal_59, R.drawable.wal_60, R.drawable.wal_61, R.drawable.wal_62, R.drawable.wal_63, R.drawable.wal_64
                        , R.drawable.wal_65, R.drawable.wal_66, R.drawable.wal_67, R.drawable.wal_68, R.drawable.wal_69, R.drawable.wal_70, R.drawable.wal_71, R.drawable.wal_72, R.drawable.wal_73, R.drawable.wal_74, R.drawable.wal_75, R.drawable.wal_76
                        , R.drawable.wal_77, R.drawable.wal_78, R.drawable.wal_79, R.drawable.wal_80, R.drawable.wal_81, R.drawable.up9_82, R.drawable.up9_83, R.drawable.up9_84, R.drawable.up9_85, R.drawable.up9_86, R.drawable.up9_87, R.drawable.up9_88
                        , R.drawable.up9_89, R.drawable.up9_90);
    /**
     * Lists the categories in declaration order. Joining them in this order gives exactly
     * up9Imsgas (10+4+10+18+10+39 = 91), so an index into that array maps back by subtracting
     * sizes: index 14 is past 10+4 and lands on element 0 of the silhouette list, wal_14. The
     * illustration and pointer slots are swapped relative to up9AllDial2 and up9AllTitle, so index
     * 0 names a different category here than there.
     */
    public static List<List<Integer>> up9AllDial= Arrays.asList(
            up9IllustrationList,
            up9CartoonsList,
            up9SilhouetteList,
            up9ScienceFictionList,
            up9BeautifulList,
            up9PointerList);
    /**
     * Built once during class initialization. Index k holds the entries whose stylePosition is k,
     * labelled by up9AllTitle.get(k). Calling a builder again later returns new entry objects, not
     * the ones held here.
     */
    public static List<List<SmartWallAdapterEn>> up9AllDial2= Arrays.asList(
            up9PointerList2(),
            up9CartoonsList2(),
            up9SilhouetteList2(),
            up9ScienceFictionList2(),
            up9BeautifulList2(),
            up9IllustrationList2());
    /**
     * Parallel to up9AllDial2: index k gives the title string id for up9AllDial2.get(k), pointer
     * first and illustration last.
     */
    public static List<Integer> up9AllTitle= Arrays.asList(
            R.string.fragment_push_classification_pointer,
            R.string.fragment_push_classification_Cartoons,
            R.string.fragment_push_classification_Silhouette,
            R.string.fragment_push_classification_Science_fiction,
            R.string.fragment_push_classification_Beautiful,
            R.string.fragment_push_classification_illustration
    );
    /**
     * Walks up9PointerList from its last element to its first, so the result is in reverse order.
     * With 39 ids, the first entry is up9_90 with id 38 and title "NO.1", and the last is wal_52
     * with id 0 and title "NO.39". An empty source list gives an empty result.
     */
    public static List<SmartWallAdapterEn> up9PointerList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        // The countdown only sets the order of the result. The id and the title are both computed
        // from i, so each image keeps the same id and title whichever way the loop runs.
        for (int i = up9PointerList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            // 0 is this category's index in up9AllDial2 and up9AllTitle, so a consumer can go from
            // an entry back to its group and title.
            adapterEn.stylePosition=0;
            // The index within this category list, not within up9Imsgas: wal_52 gets id 0 here but
            // sits at index 52 in up9Imsgas.
            adapterEn.id=i;
            adapterEn.imageId=up9PointerList.get(i);
            // size minus i numbers the entries from 1 in result order: i = 38 gives "NO.1" and i =
            // 0 gives "NO.39".
            adapterEn.title="NO."+(up9PointerList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Same reversed build for the four cartoon ids: result order wal_13, wal_12, wal_11, wal_10,
     * with ids 3 down to 0 and titles NO.1 to NO.4.
     */
    public static List<SmartWallAdapterEn> up9CartoonsList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up9CartoonsList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=1;
            adapterEn.id=i;
            adapterEn.imageId=up9CartoonsList.get(i);
            adapterEn.title="NO."+(up9CartoonsList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Ten silhouette ids: the first entry is wal_23 with id 9 and "NO.1", and the last is wal_14
     * with id 0 and "NO.10".
     */
    public static List<SmartWallAdapterEn> up9SilhouetteList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up9SilhouetteList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=2;
            adapterEn.id=i;
            adapterEn.imageId=up9SilhouetteList.get(i);
            adapterEn.title="NO."+(up9SilhouetteList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Eighteen ids: the first entry is wal_41 with id 17 and "NO.1", and the last is wal_24 with
     * id 0 and "NO.18".
     */
    public static List<SmartWallAdapterEn> up9ScienceFictionList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up9ScienceFictionList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=3;
            adapterEn.id=i;
            adapterEn.imageId=up9ScienceFictionList.get(i);
            adapterEn.title="NO."+(up9ScienceFictionList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Ten ids: the first entry is wal_51 with id 9 and "NO.1", and the last is wal_42 with
     * "NO.10".
     */
    public static List<SmartWallAdapterEn> up9BeautifulList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up9BeautifulList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=4;
            adapterEn.id=i;
            adapterEn.imageId=up9BeautifulList.get(i);
            adapterEn.title="NO."+(up9BeautifulList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Ten ids: the first entry is wal_9 with id 9 and "NO.1". stylePosition 5 puts these entries
     * in the last slot of up9AllDial2, although their list is first in up9AllDial.
     */
    public static List<SmartWallAdapterEn> up9IllustrationList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up9IllustrationList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            // 5 matches this list's slot in up9AllDial2 and up9AllTitle, not its slot 0 in
            // up9AllDial.
            adapterEn.stylePosition=5;
            adapterEn.id=i;
            adapterEn.imageId=up9IllustrationList.get(i);
            adapterEn.title="NO."+(up9IllustrationList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Ten ids, up6_ch01 to up6_ch10. Unlike up9, up6AllDial, up6AllDial2 and up6AllTitle share one
     * category order, so index k names the same category in all three, and k is also the
     * stylePosition its builder sets.
     */
    public static List<Integer> up6IllustrationList= Arrays.asList(
            R.drawable.up6_ch01
    ,R.drawable.up6_ch02
    ,R.drawable.up6_ch03
    ,R.drawable.up6_ch04
    ,R.drawable.up6_ch05
    ,R.drawable.up6_ch06
    ,R.drawable.up6_ch07
    ,R.drawable.up6_ch08
    ,R.drawable.up6_ch09
    ,R.drawable.up6_ch10);


    /**
     * Eleven ids: up6_dw01 to up6_dw08, then up6_83 to up6_85. In up6Imsgas the numbered three sit
     * after all the prefixed groups, so this category is not one contiguous run there.
     */
    public static List<Integer> up6AnimalList= Arrays.asList(
            R.drawable.up6_dw01
    ,R.drawable.up6_dw02
    ,R.drawable.up6_dw03
    ,R.drawable.up6_dw04
    ,R.drawable.up6_dw05
    ,R.drawable.up6_dw06
    ,R.drawable.up6_dw07
    ,R.drawable.up6_dw08
    ,R.drawable.up6_83
    ,R.drawable.up6_84
    ,R.drawable.up6_85);


    /**
     * Twenty-seven ids: up6_fj01 to up6_fj16, then up6_87 to up6_95 and up6_97, up6_98 (11
     * numbered).
     */
    public static List<Integer> up6LandscapeList= Arrays.asList(
            R.drawable.up6_fj01
    ,R.drawable.up6_fj02
    ,R.drawable.up6_fj03
    ,R.drawable.up6_fj04
    ,R.drawable.up6_fj05
    ,R.drawable.up6_fj06
    ,R.drawable.up6_fj07
    ,R.drawable.up6_fj08
    ,R.drawable.up6_fj09
    ,R.drawable.up6_fj10
    ,R.drawable.up6_fj11
    ,R.drawable.up6_fj12
    ,R.drawable.up6_fj13
    ,R.drawable.up6_fj14
    ,R.drawable.up6_fj15
    ,R.drawable.up6_fj16
    ,R.drawable.up6_87
    ,R.drawable.up6_88
    ,R.drawable.up6_89
    ,R.drawable.up6_90
    ,R.drawable.up6_91
    ,R.drawable.up6_92
    ,R.drawable.up6_93
    ,R.drawable.up6_94
    ,R.drawable.up6_95
    ,R.drawable.up6_97
    ,R.drawable.up6_98
    );


    /**
     * Seven ids, up6_hh01 to up6_hh07.
     */
    public static List<Integer> up6PaintingList= Arrays.asList(
            R.drawable.up6_hh01
    ,R.drawable.up6_hh02
    ,R.drawable.up6_hh03
    ,R.drawable.up6_hh04
    ,R.drawable.up6_hh05
    ,R.drawable.up6_hh06
    ,R.drawable.up6_hh07);


    /**
     * Ten ids, up6_qh01 to up6_qh10.
     */
    public static List<Integer> up6FantasyList= Arrays.asList(
            R.drawable.up6_qh01
    ,R.drawable.up6_qh02
    ,R.drawable.up6_qh03
    ,R.drawable.up6_qh04
    ,R.drawable.up6_qh05
    ,R.drawable.up6_qh06
    ,R.drawable.up6_qh07
    ,R.drawable.up6_qh08
    ,R.drawable.up6_qh09
    ,R.drawable.up6_qh10);


    /**
     * Twenty-one ids: up6_rw01 to up6_rw08, up6_100 to up6_110 (11), then up6_rw_111 and
     * up6_rw_112. These last two are separate resources from up6_111 and up6_112 in the food list.
     */
    public static List<Integer> up6CharacterList= Arrays.asList(
            R.drawable.up6_rw01
    ,R.drawable.up6_rw02
    ,R.drawable.up6_rw03
    ,R.drawable.up6_rw04
    ,R.drawable.up6_rw05
    ,R.drawable.up6_rw06
    ,R.drawable.up6_rw07
    ,R.drawable.up6_rw08
    ,R.drawable.up6_100
    ,R.drawable.up6_101
    ,R.drawable.up6_102
    ,R.drawable.up6_103
    ,R.drawable.up6_104
    ,R.drawable.up6_105
    ,R.drawable.up6_106
    ,R.drawable.up6_107
    ,R.drawable.up6_108
    ,R.drawable.up6_109
    ,R.drawable.up6_110
    ,R.drawable.up6_rw_111
    ,R.drawable.up6_rw_112);


    /**
     * Thirteen ids: up6_sw01 to up6_sw08, up6_111 to up6_113, then up6_ms_114 and up6_ms_115.
     */
    public static List<Integer> up6FoodList= Arrays.asList(
            R.drawable.up6_sw01
    ,R.drawable.up6_sw02
    ,R.drawable.up6_sw03
    ,R.drawable.up6_sw04
    ,R.drawable.up6_sw05
    ,R.drawable.up6_sw06
    ,R.drawable.up6_sw07
    ,R.drawable.up6_sw08
    ,R.drawable.up6_111
    ,R.drawable.up6_112
    ,R.drawable.up6_113
    ,R.drawable.up6_ms_114
    ,R.drawable.up6_ms_115);


    /**
     * Eight ids, up6_wm01 to up6_wm08.
     */
    public static List<Integer> up6BeautifulList= Arrays.asList(
            R.drawable.up6_wm01
    ,R.drawable.up6_wm02
    ,R.drawable.up6_wm03
    ,R.drawable.up6_wm04
    ,R.drawable.up6_wm05
    ,R.drawable.up6_wm06
    ,R.drawable.up6_wm07
    ,R.drawable.up6_wm08);


    /**
     * Eight ids, up6_xc01 to up6_xc08.
     */
    public static List<Integer> up6ColorfulList= Arrays.asList(
            R.drawable.up6_xc01
    ,R.drawable.up6_xc02
    ,R.drawable.up6_xc03
    ,R.drawable.up6_xc04
    ,R.drawable.up6_xc05
    ,R.drawable.up6_xc06
    ,R.drawable.up6_xc07
    ,R.drawable.up6_xc08);


    /**
     * Nine categories whose sizes sum to 115 (10+11+27+7+10+21+13+8+8). Joined, they cover offsets
     * 0-9, 10-20, 21-47, 48-54, 55-64, 65-85, 86-98, 99-106 and 107-114. Offset 10 is up6_dw01
     * both here and in up6Imsgas, but offset 83 here is element 18 of the character list, up6_110,
     * while up6Imsgas[83] is up6_83.
     */
    public static List<List<Integer>> up6AllDial=Arrays.asList(
            up6IllustrationList
            ,up6AnimalList
            ,up6LandscapeList
            ,up6PaintingList
            ,up6FantasyList
            ,up6CharacterList
            ,up6FoodList
            ,up6BeautifulList
            ,up6ColorfulList);
    /**
     * Built once during class initialization. Index k holds the entries whose stylePosition is k,
     * for k from 0 to 8.
     */
    public static List<List<SmartWallAdapterEn>> up6AllDial2= Arrays.asList(
            up6IllustrationList2(),
            up6AnimalList2(),
            up6LandscapeList2(),
            up6PaintingList2(),
            up6FantasyList2(),
            up6CharacterList2(),
            up6FoodList2(),
            up6BeautifulList2(),
            up6ColorfulList2()
    );
    /**
     * Parallel to up6AllDial and up6AllDial2: index k labels category k.
     */
    public static List<Integer> up6AllTitle= Arrays.asList(
            R.string.fragment_push_classification_illustration
            ,R.string.fragment_push_classification_animal
            ,R.string.fragment_push_classification_landscape
            ,R.string.fragment_push_classification_painting
            ,R.string.fragment_push_classification_Fantasy
            ,R.string.fragment_push_classification_character
            ,R.string.fragment_push_classification_food
            ,R.string.fragment_push_classification_Beautiful
            ,R.string.fragment_push_classification_Colorful
    );
    /**
     * Reversed build for ten ids: the first entry is up6_ch10 with id 9 and "NO.1", and the last
     * is up6_ch01 with id 0 and "NO.10".
     */
    public static List<SmartWallAdapterEn> up6IllustrationList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up6IllustrationList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=0;
            adapterEn.id=i;
            adapterEn.imageId=up6IllustrationList.get(i);
            adapterEn.title="NO."+(up6IllustrationList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Eleven ids: the first entry is up6_85 with id 10 and "NO.1", and the last is up6_dw01 with
     * id 0 and "NO.11".
     */
    public static List<SmartWallAdapterEn> up6AnimalList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up6AnimalList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=1;
            adapterEn.id=i;
            adapterEn.imageId=up6AnimalList.get(i);
            adapterEn.title="NO."+(up6AnimalList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Twenty-seven ids: the first entry is up6_98 with id 26 and "NO.1", and the last is up6_fj01
     * with id 0 and "NO.27".
     */
    public static List<SmartWallAdapterEn> up6LandscapeList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up6LandscapeList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=2;
            adapterEn.id=i;
            adapterEn.imageId=up6LandscapeList.get(i);
            adapterEn.title="NO."+(up6LandscapeList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Seven ids: the first entry is up6_hh07 with id 6 and "NO.1", and the last is up6_hh01 with
     * "NO.7".
     */
    public static List<SmartWallAdapterEn> up6PaintingList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up6PaintingList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=3;
            adapterEn.id=i;
            adapterEn.imageId=up6PaintingList.get(i);
            adapterEn.title="NO."+(up6PaintingList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Ten ids: the first entry is up6_qh10 with id 9 and "NO.1", and the last is up6_qh01 with
     * "NO.10".
     */
    public static List<SmartWallAdapterEn> up6FantasyList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up6FantasyList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=4;
            adapterEn.id=i;
            adapterEn.imageId=up6FantasyList.get(i);
            adapterEn.title="NO."+(up6FantasyList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Twenty-one ids: the first entry is up6_rw_112 with id 20 and "NO.1", and the last is
     * up6_rw01 with id 0 and "NO.21".
     */
    public static List<SmartWallAdapterEn> up6CharacterList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up6CharacterList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=5;
            adapterEn.id=i;
            adapterEn.imageId=up6CharacterList.get(i);
            adapterEn.title="NO."+(up6CharacterList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Thirteen ids: the first entry is up6_ms_115 with id 12 and "NO.1", and the last is up6_sw01
     * with "NO.13".
     */
    public static List<SmartWallAdapterEn> up6FoodList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up6FoodList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=6;
            adapterEn.id=i;
            adapterEn.imageId=up6FoodList.get(i);
            adapterEn.title="NO."+(up6FoodList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Eight ids: the first entry is up6_wm08 with id 7 and "NO.1", and the last is up6_wm01 with
     * "NO.8".
     */
    public static List<SmartWallAdapterEn> up6BeautifulList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up6BeautifulList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=7;
            adapterEn.id=i;
            adapterEn.imageId=up6BeautifulList.get(i);
            adapterEn.title="NO."+(up6BeautifulList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Eight ids: the first entry is up6_xc08 with id 7 and "NO.1". stylePosition 8 is the last
     * index of the up6 aggregates.
     */
    public static List<SmartWallAdapterEn> up6ColorfulList2(){
        List<SmartWallAdapterEn> all =new ArrayList<>();
        for (int i = up6ColorfulList.size()-1; i >=0 ; i--) {
            SmartWallAdapterEn adapterEn=new SmartWallAdapterEn();
            adapterEn.stylePosition=8;
            adapterEn.id=i;
            adapterEn.imageId=up6ColorfulList.get(i);
            adapterEn.title="NO."+(up6ColorfulList.size()-i);
            all.add(adapterEn);
        }
        return all;
    }
    /**
     * Ninety-one ids: wal_0 to wal_81, then up9_82 to up9_90, in the same order as joining the
     * lists of up9AllDial. Because up9AllDial2 puts pointer first, offsets into this array match
     * up9AllDial but not up9AllDial2.
     */
    public static int[] up9Imsgas={
            R.drawable.wal_0
            ,R.drawable.wal_1
            ,R.drawable.wal_2
            ,R.drawable.wal_3
            ,R.drawable.wal_4
            ,R.drawable.wal_5
            ,R.drawable.wal_6
            ,R.drawable.wal_7
            ,R.drawable.wal_8
            ,R.drawable.wal_9
            ,R.drawable.wal_10
            ,R.drawable.wal_11
            ,R.drawable.wal_12
            ,R.drawable.wal_13
            ,R.drawable.wal_14
            ,R.drawable.wal_15
            ,R.drawable.wal_16
            ,R.drawable.wal_17
            ,R.drawable.wal_18
            ,R.drawable.wal_19
            ,R.drawable.wal_20
            ,R.drawable.wal_21
            ,R.drawable.wal_22
            ,R.drawable.wal_23
            ,R.drawable.wal_24
            ,R.drawable.wal_25
            ,R.drawable.wal_26
            ,R.drawable.wal_27
            ,R.drawable.wal_28
            ,R.drawable.wal_29
            ,R.drawable.wal_30
            ,R.drawable.wal_31
            ,R.drawable.wal_32
            ,R.drawable.wal_33
            ,R.drawable.wal_34
            ,R.drawable.wal_35
            ,R.drawable.wal_36
            ,R.drawable.wal_37
            ,R.drawable.wal_38
            ,R.drawable.wal_39
            ,R.drawable.wal_40
            ,R.drawable.wal_41
            ,R.drawable.wal_42
            ,R.drawable.wal_43
            ,R.drawable.wal_44
            ,R.drawable.wal_45
            ,R.drawable.wal_46
            ,R.drawable.wal_47
            ,R.drawable.wal_48
            ,R.drawable.wal_49
            ,R.drawable.wal_50
            ,R.drawable.wal_51
            ,R.drawable.wal_52
            ,R.drawable.wal_53
            ,R.drawable.wal_54
            ,R.drawable.wal_55
            ,R.drawable.wal_56
            ,R.drawable.wal_57
            ,R.drawable.wal_58
            ,R.drawable.wal_59
            ,R.drawable.wal_60
            ,R.drawable.wal_61
            ,R.drawable.wal_62
            ,R.drawable.wal_63
            ,R.drawable.wal_64
            ,R.drawable.wal_65
            ,R.drawable.wal_66
            ,R.drawable.wal_67
            ,R.drawable.wal_68
            ,R.drawable.wal_69
            ,R.drawable.wal_70
            ,R.drawable.wal_71
            ,R.drawable.wal_72
            ,R.drawable.wal_73
            ,R.drawable.wal_74
            ,R.drawable.wal_75
            ,R.drawable.wal_76
            ,R.drawable.wal_77
            ,R.drawable.wal_78
            ,R.drawable.wal_79
            ,R.drawable.wal_80
            ,R.drawable.wal_81
            ,R.drawable.up9_82
            ,R.drawable.up9_83
            ,R.drawable.up9_84
            ,R.drawable.up9_85
            ,R.drawable.up9_86
            ,R.drawable.up9_87
            ,R.drawable.up9_88
            ,R.drawable.up9_89
            ,R.drawable.up9_90
    };

    /**
     * 115 ids. First come the nine prefixed groups, ch through xc (10 + 8 + 16 + 7 + 10 + 8 + 8 +
     * 8 + 8 = 83). Then come the 28 numbered ids in ascending order, and last the character (rw)
     * and food (ms) ids numbered above 110. This order differs from the
     * up6 category lists, so look ids up by value rather than by category offset.
     */
    public static int up6Imsgas[]={
            R.drawable.up6_ch01
            ,R.drawable.up6_ch02
            ,R.drawable.up6_ch03
            ,R.drawable.up6_ch04
            ,R.drawable.up6_ch05
            ,R.drawable.up6_ch06
            ,R.drawable.up6_ch07
            ,R.drawable.up6_ch08
            ,R.drawable.up6_ch09
            ,R.drawable.up6_ch10
            ,R.drawable.up6_dw01
            ,R.drawable.up6_dw02
            ,R.drawable.up6_dw03
            ,R.drawable.up6_dw04
            ,R.drawable.up6_dw05
            ,R.drawable.up6_dw06
            ,R.drawable.up6_dw07
            ,R.drawable.up6_dw08
            ,R.drawable.up6_fj01
            ,R.drawable.up6_fj02
            ,R.drawable.up6_fj03
            ,R.drawable.up6_fj04
            ,R.drawable.up6_fj05
            ,R.drawable.up6_fj06
            ,R.drawable.up6_fj07
            ,R.drawable.up6_fj08
            ,R.drawable.up6_fj09
            ,R.drawable.up6_fj10
            ,R.drawable.up6_fj11
            ,R.drawable.up6_fj12
            ,R.drawable.up6_fj13
            ,R.drawable.up6_fj14
            ,R.drawable.up6_fj15
            ,R.drawable.up6_fj16
            ,R.drawable.up6_hh01
            ,R.drawable.up6_hh02
            ,R.drawable.up6_hh03
            ,R.drawable.up6_hh04
            ,R.drawable.up6_hh05
            ,R.drawable.up6_hh06
            ,R.drawable.up6_hh07
            ,R.drawable.up6_qh01
            ,R.drawable.up6_qh02
            ,R.drawable.up6_qh03
            ,R.drawable.up6_qh04
            ,R.drawable.up6_qh05
            ,R.drawable.up6_qh06
            ,R.drawable.up6_qh07
            ,R.drawable.up6_qh08
            ,R.drawable.up6_qh09
            ,R.drawable.up6_qh10
            ,R.drawable.up6_rw01
            ,R.drawable.up6_rw02
            ,R.drawable.up6_rw03
            ,R.drawable.up6_rw04
            ,R.drawable.up6_rw05
            ,R.drawable.up6_rw06
            ,R.drawable.up6_rw07
            ,R.drawable.up6_rw08
            ,R.drawable.up6_sw01
            ,R.drawable.up6_sw02
            ,R.drawable.up6_sw03
            ,R.drawable.up6_sw04
            ,R.drawable.up6_sw05
            ,R.drawable.up6_sw06
            ,R.drawable.up6_sw07
            ,R.drawable.up6_sw08
            ,R.drawable.up6_wm01
            ,R.drawable.up6_wm02
            ,R.drawable.up6_wm03
            ,R.drawable.up6_wm04
            ,R.drawable.up6_wm05
            ,R.drawable.up6_wm06
            ,R.drawable.up6_wm07
            ,R.drawable.up6_wm08
            ,R.drawable.up6_xc01
            ,R.drawable.up6_xc02
            ,R.drawable.up6_xc03
            ,R.drawable.up6_xc04
            ,R.drawable.up6_xc05
            ,R.drawable.up6_xc06
            ,R.drawable.up6_xc07
            ,R.drawable.up6_xc08
            ,R.drawable.up6_83
            ,R.drawable.up6_84
            ,R.drawable.up6_85
            ,R.drawable.up6_87
            ,R.drawable.up6_88
            ,R.drawable.up6_89
            ,R.drawable.up6_90
            ,R.drawable.up6_91
            ,R.drawable.up6_92
            ,R.drawable.up6_93
            ,R.drawable.up6_94
            ,R.drawable.up6_95
            ,R.drawable.up6_97
            ,R.drawable.up6_98
            ,R.drawable.up6_100
            ,R.drawable.up6_101
            ,R.drawable.up6_102
            ,R.drawable.up6_103
            ,R.drawable.up6_104
            ,R.drawable.up6_105
            ,R.drawable.up6_106
            ,R.drawable.up6_107
            ,R.drawable.up6_108
            ,R.drawable.up6_109
            ,R.drawable.up6_110
            ,R.drawable.up6_111
            ,R.drawable.up6_112
            ,R.drawable.up6_113
            ,R.drawable.up6_rw_111
            ,R.drawable.up6_rw_112
            ,R.drawable.up6_ms_114
            ,R.drawable.up6_ms_115
    };
}
