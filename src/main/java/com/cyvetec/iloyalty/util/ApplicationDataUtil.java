/*
 * Builds the section tree the content screens show, in place on the section group list held by
 * AppDataStore. It first picks the source items: items named by stored personalized sequences for
 * GENERAL, GIFT, ABOUT, PRODUCT and SHOP sections, or every cached item when no sequences exist.
 * Next it picks the home items, either from the member's personal home list or the default list.
 * Then it fills group 1 with the home items, attaches each section to the group whose id matches
 * its section group id, and fills the sections' items through mergeReadList. Group lists are only
 * appended to here, while each merged section's item list is cleared and refilled.
 */
package com.cyvetec.iloyalty.util;

import L.AppDataStore;
import L.SettingKeys;
import T.ContentItemCache;
import T.ContentRepository;
import T.NewItemStore;

import android.text.TextUtils;

import com.cyvetec.iloyalty.pojo.ContentItem;
import com.cyvetec.iloyalty.pojo.ContentItemHome;
import com.cyvetec.iloyalty.pojo.ContentSection;
import com.cyvetec.iloyalty.pojo.ContentSectionGroup;
import com.cyvetec.iloyalty.pojo.MemberPersonHomeItem;
import com.cyvetec.iloyalty.pojo.PersonalizationSequence;

import java.util.ArrayList;
import java.util.List;

public class ApplicationDataUtil {

    /**
     * Description: Combine the item and section
     *
     * @param sectionList The ContentSection list
     */
    public static void mergeContentSectionList(List<ContentSection> sectionList) {

        // Source list that mergeReadList later splits by section id for the five general content
        // types and for PROMOTION sections without personalization.
        List<ContentItem> allContentItemList = new ArrayList<>();

        //check whether AppDataStore holds personalized sequences
        if (AppDataStore.getInstance().getPersonalizedSequenceMap().size() > 0) {

            // Ids are gathered across all qualifying sections in section order, then in sequence
            // order, into one list for a single repository lookup.
            List<Integer> contentItemIdList = new ArrayList<>();

            for (ContentSection contentSection : sectionList) {

                //check contentType is general, gift, about, product or shop and its sequence list is not empty
                if ((contentSection.getContentType() == ContentSection.ContentType.GENERAL
                        || contentSection.getContentType() == ContentSection.ContentType.GIFT
                        || contentSection.getContentType() == ContentSection.ContentType.ABOUT
                        || contentSection.getContentType() == ContentSection.ContentType.PRODUCT
                        || contentSection.getContentType() == ContentSection.ContentType.SHOP) && (AppDataStore.getInstance().getPersonalizedSequenceMap().get(contentSection.getId()) != null) && AppDataStore.getInstance().getPersonalizedSequenceMap().get(contentSection.getId()).size() > 0) {

                    for (PersonalizationSequence personalizationSequence : AppDataStore.getInstance().getPersonalizedSequenceMap().get(contentSection.getId())) {

                        contentItemIdList.add(personalizationSequence.getItemId());
                    }
                }
            }

            //get items by contentItemIdList
            for (ContentItem contentItem : ContentRepository.getInstance().getContentItemListByIds(contentItemIdList)) {

                allContentItemList.add(contentItem);
            }
        } else {

            //no personalized sequences stored, get all items
            allContentItemList = ContentItemCache.getInstance().getAllContentItems();
        }

        List<ContentItemHome> contentItemHomeList;
        // Member home entries carry the id, display type and sequence used to decorate home items
        // below.
        List<MemberPersonHomeItem> memberHomeItemList = AppDataStore.getInstance().getMemberPersonHomeItemList();
        List<Integer> itemIdList = new ArrayList<>();

        //get all ItemId
        for (MemberPersonHomeItem memberHomeItem : memberHomeItemList) {
            itemIdList.add(memberHomeItem.getItemId());
        }

        //Check user setting if the HOMEPERSONALIZATION setting = Y and itemIdList not empty
        if (AppDataStore.getInstance().getSettingMap().get(SettingKeys.HomeSettingKey.HOMEPERSONALIZATION).equals("Y") && !itemIdList.isEmpty()) {
            // The nested loop copies display type and sequence from each member entry onto the
            // home item with the same id. For example, a member entry with item 7, sequence 2 sets
            // sequence 2 on home item 7. Home items with no matching entry keep their repository
            // values.
            contentItemHomeList = ContentRepository.getInstance().getContentItemHomeListByIds(itemIdList);

            for (MemberPersonHomeItem memberHomeItem : memberHomeItemList) {

                for (ContentItemHome contentItemHome : contentItemHomeList) {
                    if (memberHomeItem.getItemId() == contentItemHome.getId()) {
                        contentItemHome.setContentItemHomeDisplayType(memberHomeItem.getItemDisplayType());
                        contentItemHome.setSequence(memberHomeItem.getSequence());
                    }
                }
            }

        } else {

            // Used when the setting is not "Y" or the member has no home entries.
            contentItemHomeList = ContentRepository.getInstance().getDefaultContentItemHomeList();
        }

        // ids of items already read
        List<Integer> newItemIdList = NewItemStore.getInstance().getReadItemIdList();

        //Combine all sections and items
        for (ContentSectionGroup contentSectionGroup : AppDataStore.getInstance().getContentSectionGroupList()) {

            //check if item section
            if (contentSectionGroup.getId() == 1) {

                // Group 1 receives the home items. isNewCount counts items still flagged new after
                // the read check. For example, with three home items of which two are flagged new
                // and one of those two has its id in the read list, that one's flag is cleared and
                // the count is 1.
                int isNewCount = 0;

                // Home items are iterated as ContentItem, so they are handled like any other item
                // here.
                for (ContentItem contentItem : contentItemHomeList) {

                    if (contentItem.isNew()) {

                        // ContentItem item read
                        boolean isNew = true;
                        for(Integer id : newItemIdList){
                            if(id == contentItem.getId()){
                                contentItem.setNew(false);
                                isNew = false;
                                break;
                            }
                        }
                        if (isNew) {
                            isNewCount++;
                        }
                    }

                    // Every home item is added, whether it is new or not; only the count depends
                    // on the flag.
                    contentSectionGroup.getContentItemList().add(contentItem);
                }

                contentSectionGroup.setIsNewCount(isNewCount);
                contentSectionGroup.setExpandable(true);
                contentSectionGroup.setSelected(true);
            }

            // Only sections whose section group id equals this group's id are attached. A section
            // whose group is not in the list is never attached or merged. Sections of other
            // content types are attached but their items are not touched.
            for (ContentSection contentSection : sectionList) {

                if (contentSectionGroup.getId() == contentSection.getSectionGroupId()) {

                    contentSectionGroup.getContentSectionList().add(contentSection);

                    //check contentType is general, gift, about, product or shop
                    if ((contentSection.getContentType() == ContentSection.ContentType.GENERAL
                            || contentSection.getContentType() == ContentSection.ContentType.GIFT
                            || contentSection.getContentType() == ContentSection.ContentType.ABOUT
                            || contentSection.getContentType() == ContentSection.ContentType.PRODUCT
                            || contentSection.getContentType() == ContentSection.ContentType.SHOP)) {

                        // These five types take their items from the list chosen at the start of
                        // the method.
                        mergeReadList(contentSection, allContentItemList, newItemIdList);

                    } else if (contentSection.getContentType() == ContentSection.ContentType.PROMOTION) {

                        // PROMOTION sections use their own personalized items only when
                        // personalization is enabled for the section and at least one sequence is
                        // stored.
                        if (contentSection.isEnablePersonalization() && !AppDataStore.getInstance().getPersonalizedSequenceMap().isEmpty()) {

                            List<Integer> contentItemIdList = new ArrayList<>();
                            List<ContentItem> contentItemPersonalList;
                            List<ContentItem> allPersonalizationContentItemList = new ArrayList<>();

                            // With no sequence entry for this section, the personalized list stays
                            // empty. mergeReadList then clears the section's items and sets its
                            // new count to 0.
                            if (AppDataStore.getInstance().getPersonalizedSequenceMap().containsKey(contentSection.getId())) {

                                for (PersonalizationSequence personalizationSequence : AppDataStore.getInstance().getPersonalizedSequenceMap().get(contentSection.getId())) {

                                    contentItemIdList.add(personalizationSequence.getItemId());
                                }

                                contentItemPersonalList = ContentRepository.getInstance().getPersonalizedContentItemList(contentItemIdList);

                                // Iterating sequences on the outside keeps the personalized
                                // sequence order in the result. Display type and sequence are set
                                // on a new ContentItem built from the fetched one, not on the
                                // fetched item.
                                for (PersonalizationSequence personalizationSequence : AppDataStore.getInstance().getPersonalizedSequenceMap().get(contentSection.getId())) {

                                    for (ContentItem contentItem : contentItemPersonalList) {

                                        if (personalizationSequence.getItemId() == contentItem.getId()) {

                                            ContentItem mergedContentItem = new ContentItem(contentItem);
                                            mergedContentItem.setItemDisplayType(personalizationSequence.getItemDisplayType());
                                            mergedContentItem.setSequence(personalizationSequence.getSequence());

                                            // An item is new only when both NewInd and IsNew read
                                            // "Y". For example, NewInd "Y" with IsNew "N" gives
                                            // false, and an empty value for either also gives
                                            // false.
                                            if (!TextUtils.isEmpty(personalizationSequence.getNewInd().toString()) && !TextUtils.isEmpty(personalizationSequence.getIsNew().toString())) {
                                                if (personalizationSequence.getNewInd().toString().equals("Y") && (personalizationSequence.getIsNew().toString().equals("Y"))) {
                                                    mergedContentItem.setNew(true);
                                                } else {
                                                    mergedContentItem.setNew(false);
                                                }
                                            } else {
                                                mergedContentItem.setNew(false);
                                            }

                                            allPersonalizationContentItemList.add(mergedContentItem);
                                        }
                                    }
                                }
                            }

                            mergeReadList(contentSection, allPersonalizationContentItemList, newItemIdList);
                        } else {
                            // PROMOTION sections without personalization, or with no stored
                            // sequences at all, share the general item list.
                            mergeReadList(contentSection, allContentItemList, newItemIdList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the section's items with those in allContentItemList whose section id matches,
     * keeping list order. Any matched item flagged new whose id is in newItemIdList has its flag
     * cleared on that same object, and the items still flagged new are counted. For example, if
     * items 5, 9 and 12 match and 9 and 12 are new, but 12 has been read, the section gets all
     * three items and a count of 1.
     */
    private static void mergeReadList(ContentSection contentSection, List<ContentItem> allContentItemList, List<Integer> newItemIdList) {
        // Clearing first keeps repeated calls from piling up items in the section.
        contentSection.getContentItemList().clear();
        StringBuilder itemIds = new StringBuilder();
        int isNewCount = 0;
        for (ContentItem contentItem : allContentItemList) {
            if (contentSection.getId() == contentItem.getSectionId()){
                if (contentItem.isNew()) {

                    // ContentItem item read
                    boolean isNew = true;
                    for(Integer id : newItemIdList){
                        if(id == contentItem.getId()){
                            contentItem.setNew(false);
                            isNew = false;
                            break;
                        }
                    }

                    if (isNew) {
                        isNewCount++;
                    }
                }

                // Each id is followed by ", ", so the log reads like "5, 9, 12, ".
                itemIds.append(contentItem.getId() + ", ");
                contentSection.getContentItemList().add(contentItem);
            }
        }

        LogController.log("@@ getContentItemList " + contentSection.getId() + ":" + itemIds.toString());

        contentSection.setIsNewCount(isNewCount);
    }
}
