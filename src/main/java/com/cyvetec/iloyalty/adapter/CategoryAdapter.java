/*
 * Supplies the per-row data that ProductListAdapter asks for when its items are ContentCategory
 * objects, with Integer entries in the same list acting as spacer rows. Each data hook casts the
 * item at the position to ContentCategory and reads its image, localized title or word style,
 * while the new-flag, section title and flag count hooks return fixed answers.
 */
package com.cyvetec.iloyalty.adapter;

import android.content.Context;

import com.cyvetec.iloyalty.helper.LocaleHelper;
import com.cyvetec.iloyalty.pojo.ContentCategory;
import com.cyvetec.iloyalty_cn.R;

import java.util.List;

public class CategoryAdapter extends ProductListAdapter {

    public CategoryAdapter(Context context, List<Object> items) {
        super(context, items);
    }

    @Override
    protected String getImageUrl(int position) {

        return getCategory(position).getImage();
    }

    @Override
    protected String getTopicText(int position) {
        return LocaleHelper.getInstance().localize(getCategory(position).getTitleEn(),
                getCategory(position).getTitleZh(),
                getCategory(position).getTitleSc());
    }

    @Override
    protected int getTopicColor(int position) {
        // Maps the word style to a text colour: DARK gives black, LIGHT white, TRANSPARENT
        // transparent, and any other value falls back to black.
        if (getCategory(position).getWordStyle().equals("DARK")){
            return R.color.black;
        }
        else if (getCategory(position).getWordStyle().equals("LIGHT")){
            return R.color.white;
        }
        else if (getCategory(position).getWordStyle().equals("TRANSPARENT")){
            return R.color.transparent;
        }

        return R.color.black;
    }

    private ContentCategory getCategory(int position){
        return (ContentCategory)getItem(position);
    }

    @Override
    protected Boolean isNewFlag(int position) {
        return false;
    }

    @Override
    protected String getSectionTitle(int position) {
        return null;
    }

    @Override
    protected Integer getFlagCount(int position) {
        return null;
    }


    @Override
    public int getItemViewType(int position) {

        // Integer items are view type 0 and categories type 1; any other item is also treated as
        // type 0.
        if(getItem(position) instanceof Integer) {
            return 0;
        }else if(getItem(position) instanceof ContentCategory){
            return 1;
        }

        return 0;
    }



}
