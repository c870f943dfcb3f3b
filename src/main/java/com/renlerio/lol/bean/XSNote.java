/*
 * Mutable note record holding text, game-profile, author and picture data along with like,
 * favourite and visibility state. clear() resets it for reuse, and changeLikeInfo updates it in
 * place. The picture getters promote a single URL into the matching list, and the like logic keeps
 * likeStatus consistent with likeNum and unLikeNum.
 */
package com.renlerio.lol.bean;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class XSNote {
    public int viewTypeResId = 0;

    public int viewType = 0;
    public SpannableStringBuilder detailSpan;
    public SpannableStringBuilder contentSpan;
    public long dbId;
    public long dbTime;
    // 点赞状态
    public int likeStatus = 0;//0,初始状态
    public int vip = 0;//0表示不是vip
    public int visibility = 1;//1表示可见
    public int favStatue = 0;//0表示初始状态，1表示已收藏

    public int noteId;
    public String detail;
    public String content;
    public String city;
    public String time;

    public String gameType;
    public String gameServerIndex, gameServerName, gameNickName;

    public int replyNum, commentNum,
            // 踩总数
            unLikeNum,
            // 赞总数
            likeNum;

    public int userUid;
    public String userGender, userIcoUrl, userName;
    public List<String> userCertList;
    public String smallPicUrl, bigPicUrl;
    public List<String> bigPicsUrlList, smallPicsUrlList;

    /**
     * Falls back to bigPicUrl when the list is null or empty. With no list and bigPicUrl "a", it
     * returns [a], and later calls see a non-empty list and add nothing. Returns null when both
     * are absent.
     */
    public List<String> getBigPicsUrlList() {
        if ((bigPicsUrlList == null || bigPicsUrlList.isEmpty())
                && !TextUtils.isEmpty(bigPicUrl)) {
            if (bigPicsUrlList == null) {
                bigPicsUrlList = new ArrayList<String>();
            }
            bigPicsUrlList.add(bigPicUrl);
        }
        return bigPicsUrlList;
    }

    /**
     * Same fallback as the big-picture getter, using smallPicUrl.
     */
    public List<String> getSmallPicsUrlList() {
        if ((smallPicsUrlList == null || smallPicsUrlList.isEmpty())
                && !TextUtils.isEmpty(smallPicUrl)) {
            if (smallPicsUrlList == null) {
                smallPicsUrlList = new ArrayList<String>();
            }
            smallPicsUrlList.add(smallPicUrl);
        }
        return smallPicsUrlList;
    }

    public boolean isVip() {
        if (this.vip == 1) {
            return true;
        } else {
            return false;
        }
    }

    public List<User> likeUserList;

    /**
     * The lists are emptied in place and kept, so anyone holding them sees them empty too, while
     * the spans are emptied and then dropped. visibility returns to 1, its visible default, not 0.
     */
    public XSNote clear() {
        this.viewTypeResId = 0;
        this.viewType = 0;
        noteId = 0;
        dbId = 0;
        dbTime = 0;
        detail = null;
        content = null;
        city = null;
        time = null;
        gameType = null;
        gameServerIndex = null;
        gameServerName = null;
        gameNickName = null;
        replyNum = 0;
        commentNum = 0;
        unLikeNum = 0;
        likeNum = 0;
        userUid = 0;
        userGender = null;
        userIcoUrl = null;
        userName = null;
        likeStatus = 0;
        vip = 0;
        visibility = 1;
        this.favStatue = 0;

        smallPicUrl = null;
        bigPicUrl = null;

        if (this.bigPicsUrlList != null) {
            this.bigPicsUrlList.clear();
        }
        if (this.smallPicsUrlList != null) {
            this.smallPicsUrlList.clear();
        }
        if (this.userCertList != null) {
            this.userCertList.clear();
        }
        if (this.likeUserList != null) {
            this.likeUserList.clear();
        }

        if (this.contentSpan != null) {
            this.contentSpan.clear();
            this.contentSpan = null;
        }
        if (this.detailSpan != null) {
            this.detailSpan.clear();
            this.detailSpan = null;
        }
        return this;
    }

    /**
     * Applies a vote, where -1 dislikes and 1 likes, moving counts away from the previous
     * likeStatus: with status 1, likeNum 5 and unLikeNum 2, a -1 gives 4 and 3. Repeating the
     * current vote changes no count. Any other value changes no count but is still stored as the
     * status.
     */
    public XSNote changeLikeInfo(int like) {
        if (like == -1) {
            switch (this.likeStatus) {
                case 0:
                    this.unLikeNum++;
                    break;
                case 1:
                    this.likeNum--;
                    this.unLikeNum++;
                    break;
                default:
                    break;
            }
        } else if (like == 1) {
            switch (this.likeStatus) {
                case -1:
                    this.unLikeNum--;
                    this.likeNum++;
                    break;
                case 0:
                    this.likeNum++;
                    break;
                default:
                    break;
            }
        }
        this.likeStatus = like;
        return this;
    }

}
