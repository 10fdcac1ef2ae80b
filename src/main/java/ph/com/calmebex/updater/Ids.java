/*
 * Aliases of generated R.id view ids for the updater layouts, so layout lookups can name these
 * constants instead of R. Because each value is read from R.id, the aliases follow resource
 * regeneration.
 */
package ph.com.calmebex.updater;

public final class Ids {

    public final static int animationIV = R.id.animationIV;
    /**
     * border is not cached in ViewHolder. bindItem looks it up on each bind and hides it for items
     * in the "main" group.
     */
    public final static int border = R.id.border;
    /**
     * checkLL and progress_layout are the two containers bindItem swaps between: the checkbox area
     * at rest and the progress area while a download runs.
     */
    public final static int checkLL = R.id.checkLL;
    public final static int checkserver = R.id.checkserver;
    public final static int componentsLV = R.id.componentsLV;
    public final static int componentsheaderLL = R.id.componentsheaderLL;
    public final static int componentupdatesLL = R.id.componentupdatesLL;
    public final static int descriptionRL = R.id.descriptionRL;
    public final static int detailsLL = R.id.detailsLL;
    
    public final static int disable = R.id.disable;
    public final static int iconLL = R.id.iconLL;
    public final static int loading = R.id.loading;
    public final static int loadingRL = R.id.loadingRL;
    public final static int mainupdateLL = R.id.mainupdateLL;
    
    public final static int mainupdateRL = R.id.mainupdateRL;
    public final static int mandatory = R.id.mandatory;
    public final static int optional = R.id.optional;
    public final static int progress_layout = R.id.progress_layout;
    public final static int selectall_button = R.id.selectall_button;
    public final static int shadow = R.id.shadow;
    public final static int topbarLL = R.id.topbarLL;
    public final static int updateBtn = R.id.updateBtn;
    public final static int update_item_parent = R.id.update_item_parent;
    public final static int updatebuttonLL = R.id.updatebuttonLL;
    
    public final static int updated = R.id.updated;
    public final static int updatedRL = R.id.updatedRL;
    /**
     * The updateitem_* ids name the children of one update_item row. initHolder looks them up once
     * per inflated row and keeps them in a ViewHolder.
     */
    public final static int updateitem_body = R.id.updateitem_body;
    public final static int updateitem_check = R.id.updateitem_check;
    public final static int updateitem_desc = R.id.updateitem_desc;
    public final static int updateitem_filesize = R.id.updateitem_filesize;
    public final static int updateitem_head = R.id.updateitem_head;
    public final static int updateitem_image = R.id.updateitem_image;
    public final static int updateitem_install = R.id.updateitem_install;
    public final static int updateitem_name = R.id.updateitem_name;
    	
    public final static int updateitem_progressbar = R.id.updateitem_progressbar;
    public final static int updateitem_progresstext = R.id.updateitem_progresstext;
    
}
