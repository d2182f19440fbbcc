/*
 * Builds ksoap2 request objects for a set of remote SOAP operations: account checks and password
 * changes, in-app token balances and purchases, uploads of teams, players, games, per-game player
 * entries, status changes and game events, and device diagnostics and database files. Each public
 * method creates a SoapObject named after one operation constant under the shared namespace, fills
 * it with named properties taken from a user object, a domain object or plain arguments, and
 * returns it without sending it. Every request carries the dbType value and a device identifier.
 * Free-text values pass through clearString, and Date and Timestamp values are turned into text by
 * two private formatters.
 */
package com.almerex.itracksoccer.Webservice;

import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.OnIceChanges;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;
import com.almerex.itracksoccer.domain.model.Purchases;
import com.almerex.itracksoccer.domain.model.Team;

import java.sql.Timestamp;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Holds no state other than the request field and the constants, so the builder methods can be
 * called in any order.
 */
public class SOAPWebServiceCalls extends AbstractSOAP {
	/**
	 * Each string is used verbatim as the name of one SoapObject, so changing a value changes
	 * which remote operation a request targets.
	 */
	private static final String GET_PLAYERS_BY_TEAM = "getPlayersByTeam";
	private static final String GET_TEAMS_BY_USER = "getTeamsByUser";
	private static final String UPDATE_GAME_DATASENT = "updateGameDataSent3";
	private static final String UPDATE_GAME = "updateGame2";
	private static final String UPDATE_PLAYERS_ONICE = "updateOnIce7";
	private static final String UPDATE_CHANGES = "updateOnIceChanges";
	private static final String UPDATE_EVENT = "updateGameEvent6";
	private static final String UPDATE_PLAYER = "updatePlayer3";
	private static final String UPDATE_TEAM = "updateTeam4";
	private static final String CHANGE_USER_PASSWORD_METHOD = "changeUserPassword2";
	private static final String FORGOT_USER_PASSWORD_METHOD = "forgotUserPassword2";
	private static final String VERIFY_USER_METHOD = "verifyUser2";
	private static final String RESEND_EMAIL = "reprintGameReport";
	private static final String RECORD_PURCHASED_TOKENS = "recordPurchasedTokens2";
	private static final String UPDATE_APP_VERSIONS = "updateUserAppVersion";
	private static final String GET_USER_DEVICE_MESSAGE = "getUserDeviceMessage";
	private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
	private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
	private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
	private static final String GET_USER_IN_APP_TOKENS_METHOD = "getUserInAppTokens2";
	private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
	
	/**
	 * Used only by uploadDatabaseFile and notifyDatabaseFile, which both identify the user by
	 * cleaned email rather than user name.
	 */
	private static final String UPLOAD_DATABASE = "uploadDatabaseFile";
	private static final String NOTIFY_DATABASE = "notifyDatabaseFile";
	
	
	/**
	 * Passed as the namespace of every SoapObject built here.
	 */
	private static final String NAMESPACE = "http://www.soapservice.example/";
	
	/**
	 * Added under "dbType" to every request this class builds, as a string rather than a number.
	 */
	private static final String dbType ="3";
		
	/**
	 * Assigned by changeUserPassword, confirmGetInAppTokens, forgotUserPassword,
	 * getUserDeviceMessage, getTeamsByUser, getPlayersByTeam, rePrintGameReport,
	 * recordPurchasedTokens, updateUserAppVersion, mobileErrorLog and the two database-file
	 * methods, so it holds the last request one of them built. The other builders declare a local
	 * variable of the same name and leave this field unchanged.
	 */
	SoapObject request = null;
	
	/**
	 * User name, new password and old password are sent as given, without clearString, so
	 * characters that clearString would blank are kept.
	 */
	public SoapObject changeUserPassword(SOAPWebServicesUser soapWebServicesUser){
		request = new SoapObject(NAMESPACE, CHANGE_USER_PASSWORD_METHOD);
		request.addProperty("userName", soapWebServicesUser.getUserName());
		request.addProperty("password", soapWebServicesUser.getPassword());
		request.addProperty("oldPassword", soapWebServicesUser.getOldPassword());
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		request.addProperty("dbType", dbType);		
		return request;
	}
	
	/**
	 * The token count is boxed to an Integer and sent under "add".
	 */
	public SoapObject confirmGetInAppTokens(SOAPWebServicesUser soapWebServicesUser, int tokenCount){
		request = new SoapObject(NAMESPACE, CONFIRM_GET_IN_APP_TOKENS_METHOD);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", soapWebServicesUser.getUserName());
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		request.addProperty("add", Integer.valueOf(tokenCount));
		return request;
	}
	
	/**
	 * The email is cleaned, so a null email is sent as an empty string instead of failing here.
	 */
	public SoapObject forgotUserPassword(SOAPWebServicesUser soapWebServicesUser){
		request = new SoapObject(NAMESPACE, FORGOT_USER_PASSWORD_METHOD);
		request.addProperty("userEmail", clearString(soapWebServicesUser.getUserEmail())); 
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		request.addProperty("dbType", dbType);
		return request;
	}

	public SoapObject getUserDeviceMessage(SOAPWebServicesUser soapWebServicesUser){
		request = new SoapObject(NAMESPACE, GET_USER_DEVICE_MESSAGE);
		request.addProperty("userName", soapWebServicesUser.getUserName());
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		request.addProperty("dbType", dbType);
		return request;
	}
	
	public SoapObject getInAppTokens(SOAPWebServicesUser soapWebServicesUser){
		SoapObject request = new SoapObject(NAMESPACE, GET_IN_APP_TOKENS_METHOD);		
		request.addProperty("dbType", dbType);
		request.addProperty("userName", soapWebServicesUser.getUserName());
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		return request;
	}
	
	public SoapObject getUserInAppTokens(SOAPWebServicesUser soapWebServicesUser){
		SoapObject request = new SoapObject(NAMESPACE, GET_USER_IN_APP_TOKENS_METHOD);		
		request.addProperty("dbType", dbType);
		request.addProperty("userName", soapWebServicesUser.getUserName());
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		return request;
	}
	
	/**
	 * The array is read by fixed position: index 0 is sent as "purchased", 1 as "left" and 2 as
	 * "used". It must hold at least three entries, or an ArrayIndexOutOfBoundsException is thrown
	 * before the request is returned.
	 */
	public SoapObject updateInAppTokens(SOAPWebServicesUser soapWebServicesUser, String[] tokens){
		SoapObject request = new SoapObject(NAMESPACE, UPDATE_IN_APP_TOKENS_METHOD);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", soapWebServicesUser.getUserName());
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		request.addProperty("used", tokens[2]);
		request.addProperty("left", tokens[1]);
		request.addProperty("purchased", tokens[0]);
		return request;
	}
	
	/**
	 * The check type is boxed to an Integer and the email is cleaned, while the password is sent
	 * unchanged.
	 */
	public SoapObject verifyUser(SOAPWebServicesUser soapWebServicesUser){
		SoapObject request = new SoapObject(NAMESPACE, VERIFY_USER_METHOD);
		request.addProperty("checkType", Integer.valueOf(soapWebServicesUser.getCheckType()));
		request.addProperty("dbType", dbType);
		request.addProperty("userEmail", clearString(soapWebServicesUser.getUserEmail()));
		request.addProperty("password", soapWebServicesUser.getPassword());
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		return request;
	}
	
	/**
	 * Names, description, abbreviation, season, level, age, club and league go through
	 * clearString, while IDs, colour, score and the image bytes are added as they are. The season
	 * is sent under "util3", and "teamType" is always -1 whatever the team holds.
	 */
	public SoapObject updateTeam ( Team team, String deviceID, byte[] image ) {
		SoapObject request = new SoapObject(NAMESPACE, UPDATE_TEAM);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", team.getUserId());
		request.addProperty("teamGUID", team.getTeamID());
		request.addProperty("name", clearString(team.getTeamName()));
		request.addProperty("description", clearString(team.getTeamDescr()));
		request.addProperty("rgbTeam", team.getTeamColor()); 
		request.addProperty("nameAbbrv", clearString(team.getTeamShort()));
		request.addProperty("util3", clearString(team.getTeamSeason()));
		request.addProperty("score", team.getScore());
		request.addProperty("deviceGUID", deviceID);
		request.addProperty("image", image);
		request.addProperty("teamType", -1); 
		request.addProperty("teamLevel", clearString(team.getTeamLevel()));
		request.addProperty("age", clearString(team.getTeamAge()));
		request.addProperty("club", clearString(team.getTeamClub()));
		request.addProperty("league", clearString(team.getTeamLeague()));		
		return request;		
	}
	
	/**
	 * The user name comes from the userID argument, not from the player, so callers must pass the
	 * owning account explicitly.
	 */
	public SoapObject updatePlayer ( Player player, String deviceID, String userID ) {
		SoapObject request = new SoapObject(NAMESPACE, UPDATE_PLAYER);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", userID); 
		request.addProperty("teamGUID", player.getTeamID());
		request.addProperty("playerGUID", player.getPlayerID());
		request.addProperty("firstName", clearString(player.getFirstName()));
		request.addProperty("lastName", clearString(player.getLastName()));
		request.addProperty("number", player.getNumber());
		request.addProperty("position", player.getPosition());
		request.addProperty("deviceGUID", deviceID);
		// When the number string is empty, the numeric number is sent as text instead, e.g. number
		// 7 with "" gives numberStr "7". A non-empty value such as "7&A" is cleaned to "7 A".
		// getNumberString must not return null, since equalsIgnoreCase is called on it.
		if (player.getNumberString().equalsIgnoreCase("")){
			request.addProperty("numberStr", String.valueOf(player.getNumber()));
		} else {
			request.addProperty("numberStr", clearString(player.getNumberString()));
		}
		return request;
	}
	
	/**
	 * The report type is sent in the "description" slot, and "finished" is always true, so every
	 * game sent through this builder is reported as finished.
	 */
	public SoapObject updateGame ( Game game, String deviceID, String userID ) {
		SoapObject request = new SoapObject(NAMESPACE, UPDATE_GAME);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", userID);
		request.addProperty("teamGUID", game.getTeamID());
		request.addProperty("gameGUID", game.getGameID());
		request.addProperty("name", clearString(game.getGameName()));
		request.addProperty("description", clearString(game.getReportType()));
		request.addProperty("team2GUID", game.getTeam2ID());
		request.addProperty("date", dateToString(game.getDate()));
		request.addProperty("location", clearString(game.getLocation())); 
		request.addProperty("finished", true);
		request.addProperty("score", game.getFinalScore());
		request.addProperty("comment", clearString(game.getComment()));
		request.addProperty("gameResult", game.getResult());
		request.addProperty("gameType", game.getGameType());
		request.addProperty("deviceGUID", deviceID);
		return request;
	}
	
	/**
	 * Builds a new formatter on each call, so no SimpleDateFormat instance is shared between
	 * calls. Locale.US keeps the output in ASCII digits whatever the device locale. The text uses
	 * the default time zone and carries no offset, in the shape yyyy-MM-ddTHH:mm:ss.
	 */
	private String dateToString ( Date dt ) {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss", 
				Locale.US);				 
		return formatter.format(dt);
	}
	
	/**
	 * Works like dateToString because Timestamp extends Date. Seconds are the finest unit kept, so
	 * any fractional part of the timestamp is dropped.
	 */
	private String timestampToString ( Timestamp dt ) {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss", 
				Locale.US);				 
		return formatter.format(dt);
	}
	
	/**
	 * Display is boxed to a Boolean and status to an Integer, and the number string follows the
	 * same empty-string fallback as updatePlayer.
	 */
	public SoapObject updatePlayerOnIce ( PlayersOnIce player, String deviceID, String userID ) {
		SoapObject request = new SoapObject(NAMESPACE, UPDATE_PLAYERS_ONICE);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", userID);
		request.addProperty("deviceGUID", deviceID);
		request.addProperty("onIceGUID",player.getIceID());
		request.addProperty("playerGUID", player.getPlayerID());
		request.addProperty("gameGUID", player.getGameID());
		request.addProperty("position", player.getPosition());
		request.addProperty("number", player.getNumber());
		request.addProperty("display", Boolean.valueOf(player.isDisplay()));
		if (player.getNumberString().equalsIgnoreCase("")){
			request.addProperty("numberStr", String.valueOf(player.getNumber()));
		} else {
			request.addProperty("numberStr", clearString(player.getNumberString()));
		}
		request.addProperty("playerGameStatus", Integer.valueOf(player.getStatus()));
		return request;
	}
	
	/**
	 * The change time is added as the object getDateTime returns and is not formatted here, unlike
	 * the event time in updateEvents.
	 */
	public SoapObject updateChangesOnIce ( OnIceChanges oic, String deviceID, String userID ) {
		SoapObject request = new SoapObject(NAMESPACE, UPDATE_CHANGES);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", userID);
		request.addProperty("deviceGUID", deviceID);
		request.addProperty("playerGUID", oic.getPlayerID());
		request.addProperty("gameGUID", oic.getGameID());
		request.addProperty("dateTimeChange", oic.getDateTime());
		request.addProperty("timeInGame", oic.getTimeInGame());
		request.addProperty("statusFrom", oic.getStatusFrom());
		request.addProperty("statusTo", oic.getStatusTo());
		return request;
	}
	
	/**
	 * The event time is formatted through timestampToString, and position values are sent as text.
	 * Comment and short description are added without clearString, unlike the free-text fields of
	 * teams, players and games.
	 */
	public SoapObject updateEvents ( Event event, String deviceID, String userID ) {
		SoapObject request = new SoapObject(NAMESPACE, UPDATE_EVENT);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", userID);
		request.addProperty("deviceGUID", deviceID);
		request.addProperty("gameGUID", event.getGameID());
		request.addProperty("teamGUID", event.getPlayerTeamID());
		request.addProperty("gameEventGUID", event.getEventID());
		request.addProperty("playerShotGUID", event.getPlayerIDShot());
		request.addProperty("playerIDOwnGoalGUID", event.getPlayerIDOwnGoal());
		request.addProperty("eventDate", timestampToString(event.getDateTime()));
		request.addProperty("period", event.getPeriod());
		// String.valueOf turns each coordinate into its decimal text, e.g. a value of 12.5 is sent
		// as "12.5".
		request.addProperty("shotX", String.valueOf(event.getShotX())); 
		request.addProperty("shotY", String.valueOf(event.getShotY()));
		request.addProperty("shotX2", String.valueOf(event.getShotX2())); 
		request.addProperty("shotY2", String.valueOf(event.getShotY2()));
		request.addProperty("shotType", event.getShotType());
		request.addProperty("shotWhere", event.getShotWhere());
		request.addProperty("shotCategory", event.getShotCategory());
		request.addProperty("tackles", event.getTackles());
		request.addProperty("passes", event.getPasses());
		request.addProperty("fouls", event.getFouls());
		request.addProperty("offsides", event.getOffsides());
		request.addProperty("playerIDAssist", event.getPlayerID1Assist());
		request.addProperty("playerIDAssist2", event.getPlayerID2Assist());
		request.addProperty("comments", event.getComment());
		request.addProperty("shortDescr", event.getShortDescr());
		request.addProperty("goalieID", event.getGoalieID());
		request.addProperty("orientationLR", event.getOrientLR());
		request.addProperty("eventQuality", Integer.valueOf(event.getEventQuality()));
		request.addProperty("goalieX", String.valueOf(event.getGoalieX())); 
		request.addProperty("goalieY", String.valueOf(event.getGoalieY()));
		return request;
	}
	
	/**
	 * The status is boxed to an Integer, and the language is always sent as "e".
	 */
	public SoapObject updateGameDataSent ( int dataSentStatus, String gameID, String deviceID, String userID  ) {
		SoapObject request = new SoapObject(NAMESPACE, UPDATE_GAME_DATASENT);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", userID);
		request.addProperty("deviceGUID", deviceID);
		request.addProperty("gameGUID",gameID);
		request.addProperty("sentDataValue",Integer.valueOf(dataSentStatus));
		request.addProperty("language", "e");
		return request;
	}
	
	public SoapObject getTeamsByUser ( SOAPWebServicesUser soapWebServicesUser ) {
		request = new SoapObject(NAMESPACE, GET_TEAMS_BY_USER);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", soapWebServicesUser.getUserName());
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID()); 
		return request;
	}
	
	public SoapObject getPlayersByTeam ( SOAPWebServicesUser soapWebServicesUser, String teamID ) {
		request = new SoapObject(NAMESPACE, GET_PLAYERS_BY_TEAM);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", soapWebServicesUser.getUserName());
		request.addProperty("teamGUID", teamID);
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		return request;
	}
	
	/**
	 * The game name is cleaned and sent as the report title, next to the game ID.
	 */
	public SoapObject rePrintGameReport ( SOAPWebServicesUser soapWebServicesUser, Game game ){
		request = new SoapObject(NAMESPACE, RESEND_EMAIL);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", soapWebServicesUser.getUserName());
		request.addProperty("gameGUID", game.getGameID());
		request.addProperty("title", clearString(game.getGameName()));
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID()); 
		request.addProperty("language", "");
		return request;
	}
	
	/**
	 * The token count is boxed to an Integer, and the purchase date is formatted through
	 * dateToString, so getPurchasedDate must return a Date the formatter accepts.
	 */
	public SoapObject recordPurchasedTokens ( SOAPWebServicesUser soapWebServicesUser, Purchases purchases ){
		request = new SoapObject(NAMESPACE, RECORD_PURCHASED_TOKENS);
		request.addProperty("dbType", dbType);
		request.addProperty("userName", soapWebServicesUser.getUserName()); 
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID()); 
		request.addProperty("purchasedTokens", Integer.valueOf(purchases.getTokens()));
		request.addProperty("date", dateToString(purchases.getPurchasedDate()));
		return request;
	}
	
	/**
	 * Index 0 is sent as the app version and index 1 as the OS version, so the array needs at
	 * least two entries. The email here is sent without clearString.
	 */
	public SoapObject updateUserAppVersion ( SOAPWebServicesUser soapWebServicesUser , String []versions ) {
		request = new SoapObject(NAMESPACE, UPDATE_APP_VERSIONS);
		request.addProperty("dbType", dbType);
		request.addProperty("userEmail", soapWebServicesUser.getUserEmail());
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID());
		request.addProperty("appVersion", versions[0]);
		request.addProperty("osVersion", versions[1]);
		return request;		
	}
	
	/**
	 * The message is cleaned, so brackets, angle brackets and the other blanked characters become
	 * spaces, and a null message becomes an empty string.
	 */
	public SoapObject mobileErrorLog(SOAPWebServicesUser soapWebServicesUser, String error_msg){
		request = new SoapObject(NAMESPACE, MOBILE_ERROR_LOGS);
		request.addProperty("dbType", dbType);
		request.addProperty("userEmail", clearString(soapWebServicesUser.getUserEmail()));
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID()); 
		request.addProperty("errorMsg", clearString(error_msg));
		return request;		
		
	}
	
	
	/**
	 * Sends only the file name with the user and device, and carries no file content.
	 */
	public SoapObject notifyDatabaseFile(SOAPWebServicesUser soapWebServicesUser, String fileName){
		request = new SoapObject(NAMESPACE, NOTIFY_DATABASE);
		request.addProperty("dbType", dbType);
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID()); 
		request.addProperty("userEmail", clearString(soapWebServicesUser.getUserEmail()));
		request.addProperty("fileName", fileName);
		return request;		
		
	}
	
	
	/**
	 * The bytes are attached as given, the append flag is sent under "start", and the file name
	 * under "appendFileName".
	 */
	public SoapObject uploadDatabaseFile(SOAPWebServicesUser soapWebServicesUser, byte[] db, boolean  append,String fileName){
		request = new SoapObject(NAMESPACE, UPLOAD_DATABASE);
		request.addProperty("dbType", dbType);
		request.addProperty("deviceGUID", soapWebServicesUser.getDeviceGUID()); 
		request.addProperty("userEmail", clearString(soapWebServicesUser.getUserEmail()));
		request.addProperty("file", db);
		request.addProperty("start", append);
		request.addProperty("appendFileName", fileName);
		return request;		
		
	}
	
	// Replaces special and markup characters with spaces; null gives an empty string
	private String clearString(String inStr) {
		String str = "";
		if ( inStr != null ) {
			// Each input character yields exactly one output character, so the result always has
			// the input's length and the builder never grows.
			StringBuilder result = new StringBuilder( inStr.length() );
			CharacterIterator iterator = new StringCharacterIterator( inStr );
			char character =  iterator.first();
			// Walks the string from its first character and stops when the iterator reports DONE,
			// which an empty input reports at once, giving an empty result.
			while (character != CharacterIterator.DONE ){
				// Nine characters are blanked: [ ] & > < + % $ ^. For example "A&B <C>" becomes "A
				// B  C ", since '&', '<' and '>' each turn into one space and the existing space
				// is kept.
				switch (character) {
				case '[':
					result.append(" ");
					break;
				case ']':
					result.append(" ");
					break;
				case '&':
					result.append(" ");
					break;
				case '>':
					result.append(" ");
					break;
				case '<':
					result.append(" ");
					break;
				case '+':
					result.append(" ");
					break;
				case '%':
					result.append(" ");
					break;
				case '$':
					result.append(" ");
					break;
				case '^':
					result.append(" ");
					break;
				default:
					result.append(character);
				}
				
				// Advancing past the last character returns DONE and ends the loop.
				character = iterator.next();
			}
			str = result.toString();
		 }
		return str;
	}
 
	
}
