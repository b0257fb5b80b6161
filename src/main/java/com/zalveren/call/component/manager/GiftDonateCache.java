/*
 * Keeps one ordered, in-memory list of gift donations. Repeats of an entry are merged, and entries
 * involving the current user are kept ahead of the others.
 */
package com.zalveren.call.component.manager;

import com.zalveren.call.entity.GiftDonateEntity;
import com.zalveren.call.entity.User;

import java.util.ArrayList;
import java.util.List;

public class GiftDonateCache {

    private static GiftDonateCache instance;

    private ArrayList<GiftDonateEntity> donateList;

    private GiftDonateCache() {
        donateList = new ArrayList<>();
    }

    public static GiftDonateCache getInstance() {
        if (instance == null) {
            synchronized (GiftDonateCache.class) {
                if (instance == null) {
                    instance = new GiftDonateCache();
                }
            }
        }
        return instance;
    }

    public ArrayList<GiftDonateEntity> getDonateList() {
        return donateList;
    }

    /**
     * If an equal entry comes first, its count grows by the new count and nothing is added.
     * Otherwise, a donation sent by the current user is inserted before the first entry that user
     * did not send. A donation received by the user is inserted before the first entry the user
     * neither sent nor received, and any other donation is appended. The list therefore stays
     * grouped as sent, received, then the rest: with [sent-by-me, unrelated], a new received
     * donation lands at index 1.
     */
    public void addDonate(GiftDonateEntity newGift) {
        ArrayList<GiftDonateEntity> giftList = donateList;
        long myIdx = User.getIdx();
        boolean found = false;
        for (int i = 0, n = giftList.size(); i < n; i++) {
            GiftDonateEntity gift = giftList.get(i);
            if (gift.equals(newGift)) {
                gift.addCount(newGift.getCount());
                newGift = gift;
                found = true;
                break;
            } else {
                if (gift.getFromIdx() != myIdx) {
                    if (newGift.getFromIdx() == myIdx) {
                        found = true;
                        giftList.add(i, newGift);
                        break;
                    } else if (gift.getToIdx() != myIdx && newGift.getToIdx() == myIdx) {
                        found = true;
                        giftList.add(i, newGift);
                        break;
                    }
                }
            }
        }
        if (!found) {
            giftList.add(newGift);
        }
    }

    /**
     * Appends as given, with no merging or reordering.
     */
    public void addDonates(List<GiftDonateEntity> donateList) {
        this.donateList.addAll(donateList);
    }

    public void clear() {
        donateList.clear();
    }
}
