/*
 * Profile data for one user, filled by UserDetailInfoParser. certList holds the ico of each cert
 * entry, and ratioLevel is the progress from the last rank toward the next one. Game server, nick
 * and room stay unset when the JSON gives an empty string or 无.
 */
package com.renlerio.lol.bean;

import java.util.List;

public class UserDetailInfo {
    public String
            userIcoUrl,
            lolPositionTags,
            userGender,
            userName,
            email,
            phone,
            vipInfo,
            /** 可能为null **/soundUrl;
    public int
            regtime,
            uid,
            money,
            jinbi,
            unlikeNum,
            likeNum,
            replyNum,
            commentNum,
            commentReplyNum,
            goodNoteNum,
            publishNum,
            reqiNum,
            friendNum,
            pmnum,
            /** vip标识:
             * 1 vip **/
            vip,
            /**
             * 用户等级
             */
            userLevel,
            /**
             * 经验比率, 以1000为满
             */
            ratioLevel;
    /**
     * 正在使用的角色的区,昵称,房间号
     */
    public String gameServer, gameNick, gameRoom;
    /**
     * 认证图标记录
     */
    public List<String> certList;

    /**
     * Any vip value other than 1, including 0 or a negative value, counts as non-VIP.
     */
    public boolean isVip() {
        return vip == 1;
    }
}
