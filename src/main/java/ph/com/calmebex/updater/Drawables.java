/*
 * Holds drawable resource ids used by the updater UI. The first three are aliases of generated
 * R.drawable fields, so they follow any change in the resource table. The rest are fixed integer
 * literals that do not track R and must be kept in step with the generated ids by hand if
 * resources change.
 */
package ph.com.calmebex.updater;

public final class Drawables {
	
	/**
	 * default_icon is the placeholder and fallback image used by UpdateListAdapter,
	 * BitmapDisplayer and ImageLoader whenever a thumbnail is missing or fails to load.
	 */
	public final static int default_icon = R.drawable.default_icon;
	public final static int smart_loading_animation = R.drawable.smart_loading_animation;
	public final static int stat_notify_update = R.drawable.stat_notify_update;
	

    /**
     * From here on the values are literals rather than references to R, so regenerating resources
     * does not update them.
     */
    public final static int anim = 0x7f020018;
    public final static int app_hd = 0x7f020019;
    public final static int app_hd_shadow = 0x7f02001a;
    public final static int app_hd_shd = 0x7f02001b;
    public final static int app_subhd = 0x7f02001c;
    public final static int chk_n = 0x7f02002f;
    public final static int chk_s = 0x7f020030;
    public final static int chk_sml = 0x7f020031;
    public final static int icon = 0x7f020082;
    public final static int install_btn = 0x7f020084;
    public final static int install_n = 0x7f020085;
    public final static int install_s = 0x7f020086;
    public final static int loading_1 = 0x7f020094;
    public final static int loading_2 = 0x7f020095;
    public final static int loading_3 = 0x7f020096;
    public final static int loading_4 = 0x7f020097;
    public final static int loading_5 = 0x7f020098;
    public final static int loading_6 = 0x7f020099;
    public final static int loading_7 = 0x7f02009a;
    public final static int nav_btn_disable = 0x7f02009f;
    public final static int nav_btn_disable_bg = 0x7f0200a0;
    public final static int nav_btn_disable_layer = 0x7f0200a1;
    public final static int nav_btn_havor = 0x7f0200a2;
    public final static int nav_btn_havor_bg = 0x7f0200a3;
    public final static int nav_btn_havor_layer = 0x7f0200a4;
    public final static int nav_btn_primary = 0x7f0200a5;
    public final static int nav_btn_primary_bg = 0x7f0200a6;
    public final static int nav_btn_primary_layer = 0x7f0200a7;
    public final static int spacer_sml = 0x7f0200e8;
    
    public final static int update = 0x7f0200f5;
    public final static int update_btn = 0x7f0200f6;
    public final static int update_checkbox = 0x7f0200f7;
    public final static int wg_hd = 0x7f0200fb;
    public final static int white = 0x7f0200fc;
    public final static int white_with_bar = 0x7f0200fd;
}
