/*
 * Holds today's memory: the illustrate entry with its posters, the card list, the rule text and
 * two flags. A card points into illustrate.poster by id, so showing a card means finding the
 * PosterBean with that id.
 */
package com.valmevik.module_main.bean;

import java.util.List;

/**
 * 今日记忆图鉴（/illustrate/index）。
 */
public class MemoryDetailInfoBean {
    public IllustrateBean illustrate;
    public List<CardBean> card;
    public String rule;
    /**
     * 今天已翻过牌
     */
    public boolean isSign;
    /**
     * 连续7天，可得最后一张贴纸
     */
    public boolean isContinuous;

    public IllustrateBean getIllustrate() {
        return illustrate;
    }

    public List<CardBean> getCard() {
        return card;
    }

    public String getRule() {
        return rule;
    }

    /**
     * The getters add is to field names that already start with is, so callers must use isIsSign
     * and isIsContinuous.
     */
    public boolean isIsSign() {
        return isSign;
    }

    public boolean isIsContinuous() {
        return isContinuous;
    }

    public static class CardBean {
        /**
         * An int flag, not a boolean, returned as received.
         */
        public int isOpen;
        /**
         * id of the poster under this card; may match none (a blank card)
         */
        public String poster;

        /**
         * Lets a card be built in code as well as parsed.
         */
        public CardBean(int isOpen, String poster) {
            this.isOpen = isOpen;
            this.poster = poster;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public String getPoster() {
            return poster;
        }
    }

    public static class IllustrateBean {
        public String id;
        public String cover;
        public String title;
        public String content;
        public String date;
        /**
         * The posters that card ids are matched against, each with its id and content.
         */
        public List<PosterBean> poster;

        public String getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public List<PosterBean> getPoster() {
            return poster;
        }

        public static class PosterBean {
            public String id;
            public String content;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
