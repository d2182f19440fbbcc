/*
 * Groups the app's shared enum constants in one holder class: error and message codes, web-service
 * and SOAP call names, help-screen keys, purchase and token keys, classifications for recorded
 * game events, player statuses with fixed int codes, and names for database query kinds.
 * PlayerStatus is the only enum that carries a field and a method; all the others are plain sets
 * of names.
 */
package com.almerex.itracksoccer.Enum;

public class Constants {
    public enum MobileErrorType {
        SERVER_ERROR, SERVER_EXCEPTION_ERROR, PARSE_ERROR, OTHER_ERROR
    }

    /**
     * Names each remote call: user verification, in-app token calls, uploads of teams, players,
     * games, on-ice data, changes and events, downloads by user, purchases, and database notify
     * and upload.
     */
    public enum Webservice {
        VERIFYUSER_REGISTER,
        VERIFYUSER_LOGIN,
        GETUSER_INAPPTOKENS,
        GET_INAPPTOKENS,
        CONFIRM_GET_INAPPTOKENS,
        UPDATE_INAPPTOKENS,
        UPDATE_TEAM,
        UPDATE_PLAYER,
        UPDATE_GAME,
        UPDATE_ONICE,
        UPDATE_CHANGES,
        UPDATE_GAMEEVENT,
        UPDATE_GAME_DATASENT,
        GET_TEAM_BYUSER,
        GET_PLAYERS_BYUSER,
        RECORD_PURCHASES,
        NOTIFY_DATABASE,
        UPLOAD_DATABASE
    }

    public enum Error {
        PASSWORD_MISMATCH, CONTACT_SUPPORT,
        REPORT_GENERATION_ERROR, REPORT_DATA_ERROR
    }

    public enum SyncTeams {
        DOWNLOAD, SENDING, VERIFYING_TEAM, USER_NOT_VERIFIED,
        REPORT_FAILED, SYNC_FAILED, REPORT_GENERATION_FAILED, PASSWORD_MISMATCH
    }

    public enum VideoType {
        ADD_TEAM, RECORD_EVENTS, VIEW_STATS
    }

    public enum ChangePasswordMessages {
        CHANGE_PASSWORD_OK, CHANGE_PASSWORD_ERROR
    }

    public enum ForgotMessages {
        FORGOT_OK, FORGOT_ERROR
    }

    public enum LogoutErrorMessages {
        LOGOUT_ERROR_MESSAGES
    }

    public enum LoginErrorMessages {
        USER_DOESNT_EXISTS, INVALID_LOGIN, LOGIN_FAILED, USER_NOT_ACTIVE, COMMON_LOGIN_ERROR
    }

    public enum RegisterMessages {
        USER_INSERTED_EMAIL_SENT, USER_ALREADY_EXISTS, USER_EXISTS_RESENT_EMAIL,
        EMAIL_NOT_SENT, EMAIL_ADDRESS_INVALID, REGISTER_FAILURE,
        USER_DISABLED
    }

    public enum ScreenHelp {
        HELP_TEAM, HELP_TEAM_ADDEDIT, HELP_ROSTER, HELP_GAME, HELP_GAME_ADD,
        HELP_RECORD_STATS, HELP_STATS, HELP_TEAMSTATS, HELP_ROSTERGAME, OVERVIEW
    }

    /**
     * Three purchase tiers; the number appears only in the constant name, since no count is stored
     * with it.
     */
    public enum PurchasedToken {
        PURCHASED_1, PURCHASED_10, PURCHASED_50
    }

    public enum LoginWebCalls {
        VERIFY_USER, GET_INAPP_TOKENS, GET_USER_INAPP_TOKENS, UPDATE_INAPP_TOKEN
    }

    public enum TokenKeys {
        GAME_TOKENS_CURRENT, GAME_TOKENS_PURCHASED, GAME_TOKENS_USED
    }

    /**
     * The foul, pass, shot-category, shot-place and shot-type enums each list NONE first, giving
     * it ordinal 0; EventType puts NONE last, at ordinal 12.
     */
    public enum EventFouls {
        NONE, FOUL, WARNING, YELLOW, RED, TACKLE, PENALTY, UNPROFESSIONAL, DIVE
    }

    public enum EventPasses {
        NONE, CLEARANCE, INTERCEPT, SHORT, LONGBALL, CROSS, THROUGHBALL, INCOMPLETE, GOALIEKICK
    }

    public enum EventShotCategory {
        NONE, REGULAR, HEADER, CURVED
    }

    public enum EventShotWhere {
        NONE, REGULAR, FREEKICK, PENALTY
    }

    public enum EventShotType {
        NONE, ONNET, GOAL, MISS, BLOCKET, CORNER
    }

    /**
     * Each outcome has a MYTEAM and an OPPTEAM constant, one per side, for goals, misses, on-net
     * shots, passes, incomplete passes and fouls.
     */
    public enum EventType {
        GOAL_MYTEAM, GOAL_OPPTEAM, MISS_MYTEAM, MISS_OPPTEAM, ONNET_MYTEAM, ONNET_OPPTEAM,
        PASS_MYTEAM, PASS_OPPTEAM, PASS_INCOMPLETE_MYTEAM, PASS_INCOMPLETE_OPPTEAM,
        FOUL_MYTEAM, FOUL_OPPTEAM, NONE
    }

    /**
     * Each status carries an explicit int code from 0 to 4 that matches its declaration position;
     * for example, MEDICAL is the third constant and getValue() returns 2.
     */
    public enum PlayerStatus {

        PLAYING(0), BENCH(1), MEDICAL(2), SUSPENSION(3), INACTIVE(4);
        /**
         * Final and set only by the constructor, so a status's code never changes at runtime;
         * reordering the constants would shift ordinal() but leave these codes as they are.
         */
        private final int value;

        PlayerStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The four query enums list operation kinds per table: inserts, reads, updates and deletes,
     * named much like the repository interface methods.
     */
    public enum PlayersOnIceQuery {
        INSERT_PLAYERS_ONICE,
        GET_PLAYERSONICE,
        DELETE_PLAYERSONICE_GAME,
        UPDATE_PLAYERSONICE
    }

    public enum GameEventQuery {
        INSERT_GAMEEVENT,
        UPDATE_GAMEEVENT,
        DELETE_EVENT,
        GET_GAMEEVENT,
        GET_ALL_COORDINATES,
        GET_GOALS,
        DELETE_ALLEVENTS_GAME
    }

    public enum GameQuery {
        INSERT_GAME,
        GET_ALL_LOCATION_REPORTTYPE,
        GET_ALL_GAME,
        UPDATE_GAME,
        UPDATE_GAME_ONFINISHED,
        UPDATE_GAME_START,
        GET_PLAYED_GAME,
        GET_UPCOMING_GAME,
        DELETE_GAME,
        GET_UNFINISHED_GAME,
        DELETE_ALL_TESTGAME

    }

    public enum PlayerQuery {
        INSERT_PLAYER,
        GET_ALL_PLAYERS,
        UPDATE_PLAYER, GET_ALL_PLAYERS_ONICE, GET_PLAYERS_ONICE_GAME
    }

    public enum TeamQuery {
        INSERT_TEAM, GET_ALL_TEAM, GET_TEAM, GET_SEASONS, UPDATE_TEAM, GET_MYTEAM, GET_OPP_TEAM,
        GET_ALL_TEAM_ADDEDIT, SET_TEAMID, UPDATE_TEAM_NEW, CHECK_FOR_UPLOAD, GET_AGES, GET_LEVELS,
        GET_CLUBS, GET_LEAGUES, GET_SELECTS
    }

    /**
     * Names the user-account SOAP operations: password change and reset, in-app token calls and
     * user verification.
     */
    public enum SOAPUserMethods {
        CHANGE_USER_PASSWORDS, CONFIRM_GET_IN_APP_TOKENS, FORGET_USER_PASSWORD, GET_IN_APP_TOKENS,
        GET_USER_IN_APP_TOKENS, VERIFY_USER

    }
}
