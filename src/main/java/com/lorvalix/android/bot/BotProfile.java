/*
 * Describes the login identities of bot accounts: a BotBundle gives an affix, a suffix and a
 * count. Each BotProfile derives its email and names from those values plus its own number, so the
 * same inputs always give the same accounts.
 */
package com.lorvalix.android.bot;

public class BotProfile {

    public static enum BotBundle {
        /**
         * BotUtil.getBotProfiles turns this bundle into ten profiles numbered 0 to 9.
         */
        GP("bot", "botmaker", 10);

        private String affix;
        private String suffix;
        private int amount;

        private BotBundle(String affix, String suffix, int amount) {
            this.affix = affix;
            this.suffix = suffix;
            this.amount = amount;
        }

        public String getAffix() {
            return affix;
        }

        public String getSuffix() {
            return suffix;
        }

        public int getAmount() {
            return amount;
        }
    }


    public final static String BOT_PASSWORD = "<BOT_PASSWORD>";
    public final String affix;
    public final String suffix;
    public final int number;
    public final String email;
    public final String givenName;
    public final String surName;

    public BotProfile(String affix, String suffix, int number) {
        this.affix = affix;
        this.suffix = suffix;
        this.number = number;
        this.email = affix + number + "@" + suffix + ".example";
        this.givenName = affix + number;
        this.surName = suffix;
    }
}
