/*
 * Loads three Typefaces from app assets and hands out new MyTypeFaceSpan objects wrapping them.
 * init must run before getInstance, which otherwise throws an Error. Each init builds a new
 * instance and reloads all three fonts into static fields that every instance shares.
 */
package cn.com.drabedor.commonlib.font;

import android.content.Context;
import android.graphics.Typeface;

public class FontsUtil {
    private Context mContext;
    public static FontsUtil fontsUtil;
    private static Typeface charTypeface;
    private static Typeface hansTypeface;
    private static Typeface hantTypeface;

    public FontsUtil(Context context) {
        mContext = context;
        charTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular-14.ttf");
        hansTypeface = Typeface.createFromAsset(mContext.getAssets(),  "fonts/NotoSansSC-Regular.ttf");
        hantTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/NotoSansSC-Regular.ttf");
    }

    public static void init(Context context){
        fontsUtil = new FontsUtil(context);
    }

    public static FontsUtil getInstance() {
        if (fontsUtil == null) {
            throw new Error("you need initialized in Application's onCreate Method");
        }
        return fontsUtil;
    }

    /**
     * Each call returns a fresh span, but all spans share the static typeface loaded by the last
     * init.
     */
    public MyTypeFaceSpan getMyCharTypefaceSpan(){
        return new MyTypeFaceSpan(charTypeface);
    }

    public MyTypeFaceSpan getMyHansTypefaceSpan(){
        return new MyTypeFaceSpan(hansTypeface);
    }

    public MyTypeFaceSpan getMyHantTypefaceSpan(){
        return new MyTypeFaceSpan(hantTypeface);
    }
}
