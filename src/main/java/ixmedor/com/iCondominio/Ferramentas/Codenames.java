/*
 * Maps the running device's Android API level, read from Build.VERSION.SDK_INT, to one of the
 * enum's named constants through getCodename. The lookup is a single switch with one case per
 * level from 1 to 24, each assigning its own constant. Level 20, anything above 24 and anything
 * below 1 have no case, so they fall to the default branch and getCodename returns null. Callers
 * must therefore check for null before using the result. Because the mapping is listed case by
 * case and not derived from ordinal(), reordering the constants does not change what getCodename
 * returns.
 */
package ixmedor.com.iCondominio.Ferramentas;

import android.os.Build;

public enum Codenames {
    BASE,
    BASE_1_1,
    CUPCAKE,
    DONUT,
    ECLAIR,
    ECLAIR_0_1,
    ECLAIR_MR1,
    FROYO,
    GINGERBREAD,
    GINGERBREAD_MR1,
    HONEYCOMB,
    HONEYCOMB_MR1,
    HONEYCOMB_MR2,
    ICE_CREAM_SANDWICH,
    ICE_CREAM_SANDWICH_MR1,
    JELLY_BEAN,
    JELLY_BEAN_MR1,
    JELLY_BEAN_MR2,
    KITKAT,
    LOLLIPOP,
    LOLLIPOPv2,
    MARSHMALLOW,
    NUTELLA;

    public static Codenames getCodename(){
        Codenames nome;
        switch(Build.VERSION.SDK_INT){
            case 1:
                nome= BASE;
                break;
            case 2:
                nome= BASE_1_1;
                break;
            case 3:
                nome=CUPCAKE;
                break;
            case 4:
                nome=DONUT;
                break;
            case 5:
                nome=ECLAIR;
                break;
            case 6:
                nome=ECLAIR_0_1;
                break;
            case 7:
                nome=ECLAIR_MR1;
                break;
            case 8:
                nome=FROYO;
                break;
            case 9:
                nome=GINGERBREAD;
                break;
            case 10:
                nome=GINGERBREAD_MR1;
                break;
            case 11:
                nome=HONEYCOMB;
                break;
            case 12:
                nome=HONEYCOMB_MR1;
                break;
            case 13:
                nome=HONEYCOMB_MR2;
                break;
            case 14:
                nome=ICE_CREAM_SANDWICH;
                break;
            case 15:
                nome=ICE_CREAM_SANDWICH_MR1;
                break;
            case 16:
                nome=JELLY_BEAN;
                break;
            case 17:
                nome=JELLY_BEAN_MR1;
                break;
            case 18:
                nome=JELLY_BEAN_MR2;
                break;
            case 19:
                nome=KITKAT;
                break;
            case 21:
                nome=LOLLIPOP;
                break;
            case 22:
                nome=LOLLIPOPv2;
                break;
            case 23:
                nome=MARSHMALLOW;
                break;
            case 24:
                nome=NUTELLA;
                break;
            default:
                nome=null;
                break;
        }
        return nome;
    }
}
