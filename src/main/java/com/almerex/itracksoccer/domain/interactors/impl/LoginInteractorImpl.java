/*
 * Logs a user in through a chain of SOAP calls, then reports the outcome to a callback through the
 * main-thread poster. The credential check stores the user name in a field that the next call
 * needs; that next call fetches the user's saved tokens. Only these two steps decide success or
 * failure. The two token steps that follow only log their errors: one fetches and confirms a new
 * token, the other uploads the stored tokens. Each reply is parsed as text between its first "{"
 * and last "}" and split on "~", and every non-OK reply is reported to the server through an
 * error-log call.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.LoginRegisterInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.PasswordEncoding;
import com.almerex.itracksoccer.domain.model.TokenStorage;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Each instance holds one login attempt's inputs plus the state its steps pass to each other.
 */
public class LoginInteractorImpl extends AbstractInteractor implements LoginRegisterInteractor {
	
	/**
	 * Set only by the failure branches of the credential check and the saved-token fetch, and
	 * handed to the failure callback.
	 */
	private Constants.LoginErrorMessages finalError;
	private LoginCallback callback;
	private SOAPWebServicesUser user = null;
	private String password;
	/**
	 * Encrypted form of the password, kept so log text can mask it as well as the plain password.
	 */
	private String encodedPassword = null;
	private SOAPWebServiceCalls soapWebServiceCalls = null;
	/**
	 * Each method name is passed to the SOAP call, and with "Result" appended it is the marker a
	 * reply must contain. Without the marker the reply is logged as a server exception instead of
	 * being parsed.
	 */
	private static final String VERIFY_USER_METHOD = "verifyUser2";
	private static final String GET_USER_IN_APP_TOKENS_METHOD = "getUserInAppTokens2";
	private static final String GET_IN_APP_TOKENS_METHOD = "getInAppTokens2";
	private static final String CONFIRM_GET_IN_APP_TOKENS_METHOD = "confirmGetInAppTokens2";
	private static final String UPDATE_IN_APP_TOKENS_METHOD = "updateInAppTokens2";
	private static final String MOBILE_ERROR_LOGS = "mobileErrorLog";
	private static final String UPDATE_APP_VERSIONS = "updateUserAppVersion";
	/**
	 * Filled from the sixth "~" field of a successful credential reply; null means the credential
	 * step has not succeeded.
	 */
	private String userName = null;
	private String error = null;
	/**
	 * Last code built by appendErrorNumber, as screen number, slash, server code; later steps
	 * overwrite it, and it reaches the caller only through the failure callback. Method locals
	 * with the same name do not change it.
	 */
	private String errorNumber = "";

	/**
	 * Only stores the collaborators and the plain password; nothing is sent until run is called.
	 */
	public LoginInteractorImpl(Executor threadExecutor, MainThread mainThread, LoginCallback callback, SOAPWebServicesUser user, String password, SOAPWebServiceCalls service) {
        super(threadExecutor, mainThread);
        this.callback = callback;
        this.password = password;
        this.soapWebServiceCalls = service;
        this.user = user;
	}

	@Override
	public void run() {
		// Steps run one after another; the failure callback receives whatever finalError and
		// errorNumber the failing step left.
		if (verifyUserLogin()) {
			if (getUserInAppToken()) {
				// These two steps log their own errors but cannot prevent the success callback
				// below.
				getInAppTokens();
				updateInAppTokens();
				// Results reach the callback through the main-thread poster rather than being
				// invoked directly from this method.
				mMainThread.post(new Runnable() {
					@Override
					public void run() {
						callback.onUserLoginSuccess(userName);
					}
				});
			} else {
				mMainThread.post(new Runnable() {
					@Override
					public void run() {
						callback.onUserLoginFailure(finalError, errorNumber);
					}
				});
			}
		} else {
			mMainThread.post(new Runnable() {
				@Override
				public void run() {
					callback.onUserLoginFailure(finalError, errorNumber);
				}
			});
		}
	}

	/**
	 * Returns true only when the reply contains "0~OK"; every other outcome sets finalError and
	 * errorNumber and logs the request and reply. Server codes 1, 2, 3, 8 and 999 pick the
	 * message, and any other code, or a reply without the result marker, falls back to
	 * LOGIN_FAILED.
	 */
	private boolean verifyUserLogin() {
		// Lets call soap web service for login
		String password = PasswordEncoding.encryptPassword(this.password);
		// Saved before the call so describeRequest can mask this value in any log built from the
		// request.
		encodedPassword = password;
		user.setPassword(password);
		SoapObject request = soapWebServiceCalls.verifyUser(user);
		String result = soapWebServiceCalls.soapCall(request, VERIFY_USER_METHOD);
		if (result.contains(VERIFY_USER_METHOD + "Result")) {
			String errorNumber = parsedErrorNumber(result, VERIFY_USER_METHOD + "Result=");
			String parsedError = parsedError(result, VERIFY_USER_METHOD + "Result=");
			
			// Success is detected by "0~OK" anywhere in the reply, checked before the parsed error
			// number is looked at.
			if (result.contains("0~OK")) { // Success (No errors)
				// Must happen before returning true, because getUserInAppToken fails while
				// userName is still null.
				getUserName(result); //To get user name
				sendVersionUpdates();
				return true;
			} else if (errorNumber.equalsIgnoreCase("1")) { // Username does not exist.
				finalError = Constants.LoginErrorMessages.USER_DOESNT_EXISTS;
				appendErrorNumber("1", Constants.Webservice.VERIFYUSER_LOGIN);
				sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				return false;
			} else if (errorNumber.equalsIgnoreCase("2")) {
				finalError = Constants.LoginErrorMessages.INVALID_LOGIN;
				appendErrorNumber("2", Constants.Webservice.VERIFYUSER_LOGIN);
				sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				return false;
			} else if (errorNumber.equalsIgnoreCase("3")) { // Authentication failed.
				finalError = Constants.LoginErrorMessages.LOGIN_FAILED;
				appendErrorNumber("3", Constants.Webservice.VERIFYUSER_LOGIN);
				sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				return false;
			} else if (errorNumber.equalsIgnoreCase("8")) { // User not active
				finalError = Constants.LoginErrorMessages.USER_NOT_ACTIVE;
				appendErrorNumber("8", Constants.Webservice.VERIFYUSER_LOGIN);
				sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				return false;
			} else if (errorNumber.equalsIgnoreCase("999")) {
				finalError = Constants.LoginErrorMessages.LOGIN_FAILED;
				appendErrorNumber("999", Constants.Webservice.VERIFYUSER_LOGIN);
				sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				return false;
			} else {
				finalError = Constants.LoginErrorMessages.LOGIN_FAILED;
				// A null code leaves only the screen number, so errorNumber becomes "2".
				appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
				sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				return false;
			}
		} else {
			finalError = Constants.LoginErrorMessages.LOGIN_FAILED;
			appendErrorNumber(null, Constants.Webservice.VERIFYUSER_LOGIN);
			// The raw reply goes into the log and no error text is parsed, since the reply lacks
			// the result marker.
			sendErrorLogWithRequest(VERIFY_USER_METHOD + "/Login", "", request, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
			return false;
		}
	}

	/**
	 * Takes the sixth "~"-separated field of the reply body as the user name; a body of
	 * a~b~c~d~e~name gives "name".
	 */
	private void getUserName(String result) {
		result = result.substring(result.indexOf("{") + 1, result.lastIndexOf("}")); // Extracting result from the string
		result = result.trim().replace(";", ""); // Trimming and Removing ;
		String[] strResults = result.split("~");
		userName = strResults[5];
	}

	/**
	 * Returns the first "~" field with the method prefix stripped. For example
	 * "{verifyUser2Result=3~Failed; }" becomes "verifyUser2Result=3~Failed", splits into
	 * "verifyUser2Result=3" and "Failed", and yields "3".
	 */
	private String parsedErrorNumber(String result, String output) {
		result = result.substring(result.indexOf("{") + 1, result.lastIndexOf("}")); // Extracting result from the string
		result = result.trim().replace(";", ""); // Trimming and Removing ;
		String[] strResults = result.split("~");
		String errorNum = strResults[0];
		errorNum = errorNum.replace(output, "");
		return errorNum;
	}

	/**
	 * Builds the code from a screen number that marks which call failed. ("2", VERIFYUSER_LOGIN)
	 * gives "2/2", and (null, GET_INAPPTOKENS) gives "4". A constant not listed leaves the screen
	 * number empty, so a code of "1" would become "/1".
	 */
	private String appendErrorNumber(String errNum, Constants.Webservice webservice) {

		String screenNumber = "";
		switch (webservice) {
			case VERIFYUSER_LOGIN:
				screenNumber = "2";
				break;

			case GETUSER_INAPPTOKENS:
				screenNumber = "3";
				break;

			case GET_INAPPTOKENS:
				screenNumber = "4";
				break;

			case CONFIRM_GET_INAPPTOKENS:
				screenNumber = "5";
				break;

			case UPDATE_INAPPTOKENS:
				screenNumber = "6";
				break;
		}
		if (errNum != null)
			errorNumber = screenNumber + "/" + errNum;
		else
			errorNumber = screenNumber;
		return errorNumber;
	}

	/**
	 * Needs userName from a successful credential check. On an OK reply it saves the three
	 * returned tokens and returns true; every failure kind sets COMMON_LOGIN_ERROR and is logged.
	 */
	private boolean getUserInAppToken() {
		if (userName != null) {
			// The same user object is reused by every later request in this class, so it now
			// carries this name.
			user.setUserName(userName);
			SoapObject request = soapWebServiceCalls.getUserInAppTokens(user);
			String result = soapWebServiceCalls.soapCall(request, GET_USER_IN_APP_TOKENS_METHOD);
			if (result.contains(GET_USER_IN_APP_TOKENS_METHOD + "Result")) {
				String errorNumber = parsedErrorNumber(result, GET_USER_IN_APP_TOKENS_METHOD + "Result=");
				String parsedError = parsedError(result, GET_USER_IN_APP_TOKENS_METHOD + "Result=");
				
				if (result.contains("0~OK")) { // Success (No errors)
					parseGetUserInAppTokens(result);
					return true;
				} else if (errorNumber.equalsIgnoreCase("1")) {
					finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;
					appendErrorNumber("1", Constants.Webservice.GETUSER_INAPPTOKENS);
					sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
					return false;
				} else if (errorNumber.equalsIgnoreCase("2")) {
					finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;
					appendErrorNumber("2", Constants.Webservice.GETUSER_INAPPTOKENS);
					sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
					return false;
				} else if (errorNumber.equalsIgnoreCase("9999")) {
					finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;
					appendErrorNumber("9999", Constants.Webservice.GETUSER_INAPPTOKENS);
					sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
					return false;
				} else {
					finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;
					appendErrorNumber(null, Constants.Webservice.GETUSER_INAPPTOKENS);
					sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
					return false;
				}
			} else {
				finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;
				appendErrorNumber(null, Constants.Webservice.GETUSER_INAPPTOKENS);
				sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, "", request, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
				return false;
			}
		} else {
			finalError = Constants.LoginErrorMessages.COMMON_LOGIN_ERROR;
			appendErrorNumber(null, Constants.Webservice.GETUSER_INAPPTOKENS);
			// No request exists here, so the log uses OTHER_ERROR, which records only the message
			// and method.
			sendErrorLogWithRequest(GET_USER_IN_APP_TOKENS_METHOD, "User name is null", null, "", Constants.MobileErrorType.OTHER_ERROR);
			return false;
		}
	}

	/**
	 * Asks the server for a new token, and an OK reply hands it to parseGetInAppToken for
	 * confirmation and storage. Failures set errorNumber and are logged but return nothing, so run
	 * continues either way.
	 */
	private void getInAppTokens() {
		SoapObject request = soapWebServiceCalls.getInAppTokens(user);
		String result = soapWebServiceCalls.soapCall(request, GET_IN_APP_TOKENS_METHOD);
		if (result.contains(GET_IN_APP_TOKENS_METHOD + "Result")) {
			String errorNumber = parsedErrorNumber(result, GET_IN_APP_TOKENS_METHOD + "Result=");
			String parsedError = parsedError(result, GET_IN_APP_TOKENS_METHOD + "Result=");
			
			if (result.contains("0~OK")) {
				parseGetInAppToken(result);
			} else if (errorNumber.equalsIgnoreCase("1")) {
				appendErrorNumber("1", Constants.Webservice.GET_INAPPTOKENS);
				sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
			} else if (errorNumber.equalsIgnoreCase("2")) {
				appendErrorNumber("2", Constants.Webservice.GET_INAPPTOKENS);
				sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
			} else if (errorNumber.equalsIgnoreCase("9999")) {
				appendErrorNumber("9999", Constants.Webservice.GET_INAPPTOKENS);
				sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
			} else {
				appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
				sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
			}
		} else {
			appendErrorNumber(null, Constants.Webservice.GET_INAPPTOKENS);
			sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, "", request, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
		}
	}

	private void updateInAppTokens() {
		// Stays null if reading the stored tokens throws, and the update request is then built
		// with null.
		String[] tokens = null;
		
		try {
			TokenStorage storage = new TokenStorage(Soccer.getContext());
			tokens = storage.getAllTokens();
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		SoapObject request = soapWebServiceCalls.updateInAppTokens(user, tokens);
		String result = soapWebServiceCalls.soapCall(request, UPDATE_IN_APP_TOKENS_METHOD);
		if (result.contains(UPDATE_IN_APP_TOKENS_METHOD + "Result")) {
			String errorNumber = parsedErrorNumber(result, UPDATE_IN_APP_TOKENS_METHOD + "Result=");
			String parsedError = parsedError(result, UPDATE_IN_APP_TOKENS_METHOD + "Result=");
			
			// An OK reply needs no further work.
			if (result.contains("0~OK")) {
				// Success (No errors), nothing to do
			} else if (errorNumber.equalsIgnoreCase("1")) {
				appendErrorNumber("1", Constants.Webservice.UPDATE_INAPPTOKENS);
				sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
			} else if (errorNumber.equalsIgnoreCase("2")) {
				appendErrorNumber("2", Constants.Webservice.UPDATE_INAPPTOKENS);
				sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
			} else if (errorNumber.equalsIgnoreCase("3")) {
				appendErrorNumber("3", Constants.Webservice.UPDATE_INAPPTOKENS);
				sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
			} else if (errorNumber.equalsIgnoreCase("9999")) {
				appendErrorNumber("9999", Constants.Webservice.UPDATE_INAPPTOKENS);
				sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
			} else {
				appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
				sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
			}
		} else {
			appendErrorNumber(null, Constants.Webservice.UPDATE_INAPPTOKENS);
			sendErrorLogWithRequest(UPDATE_IN_APP_TOKENS_METHOD, "", request, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
		}
	}

	/**
	 * Builds a timestamped message whose layout depends on the error type and sends it through
	 * mobileErrorLog; the reply to that call is ignored. SERVER_ERROR holds the parsed error and
	 * masked request, and SERVER_EXCEPTION_ERROR the raw reply and request. PARSE_ERROR holds the
	 * error and reply, and OTHER_ERROR only the error and method.
	 */
	private void sendErrorLogWithRequest(String method, String error, SoapObject request, String result, Constants.MobileErrorType type) {
		String str = "";
		String requestText = describeRequest(request);
		// A fixed pattern and English locale keep the timestamp format independent of device
		// settings.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		String date = dateFormat.format(new Timestamp(System.currentTimeMillis()));

		// A type other than these four leaves the message empty, and the empty message is still
		// sent.
		switch (type) {
			case SERVER_ERROR:
				str = "Date:" + date + "\nERROR: " + error + " - METHOD: " + method + " - PARAMETER SENT: " + requestText;
				break;

			case SERVER_EXCEPTION_ERROR:
				str = "Date:" + date + "\nERROR FROM SERVER: " + result + " - PARAMETER SENT: " + requestText;
				break;

			case PARSE_ERROR:
				str = "Date:" + date + "\nPARSED ERROR : " + error + " - RESPONSE RECEIVED: " + result;
				break;

			case OTHER_ERROR:
				str = "Date:" + date + "\nERROR: " + error + " - METHOD: " + method;
				break;
		}

        SoapObject requestObject = soapWebServiceCalls.mobileErrorLog(user, str);
        soapWebServiceCalls.soapCall(requestObject, MOBILE_ERROR_LOGS);
	}

	/**
	 * Converts the request to text and replaces each occurrence of the encrypted password, then
	 * the plain one, with "***"; a null request becomes the text "null". Null or empty passwords
	 * are skipped, since replacing an empty string would insert the mask between every character.
	 */
	private String describeRequest(SoapObject request) {
		String text = String.valueOf(request);
		if (encodedPassword != null && !encodedPassword.isEmpty()) {
			text = text.replace(encodedPassword, "***");
		}
		if (password != null && !password.isEmpty()) {
			text = text.replace(password, "***");
		}
		return text;
	}

	/**
	 * Returns the whole reply body with the method prefix removed and wrapped in parentheses;
	 * "{verifyUser2Result=3~Failed; }" gives "(3~Failed)".
	 */
	private String parsedError(String result, String output) {
		result = result.substring(result.indexOf("{") + 1, result.lastIndexOf("}")); // Extracting result from the string
		result = result.trim().replace(";", ""); // Trimming and Removing ;
		String parsedError = result.replace(output, "");
		parsedError = "(" + parsedError + ")";
		return parsedError;
	}

	/**
	 * Reads the third, fourth and fifth "~" fields as three tokens and passes them to
	 * storeAllTokens. A storage exception goes to Crashlytics and does not change the login
	 * result.
	 */
	private void parseGetUserInAppTokens(String response) {
		response = response.substring(response.indexOf("{") + 1, response.lastIndexOf("}")); // Extracting result from the string
		response = response.trim().replace(";", ""); // Trimming and Removing ;
		
		String[] strResults = response.split("~");

		String firstToken = strResults[2];
		String secondToken = strResults[3];
		String thirdToken = strResults[4];
		String[] currentValues = new String [] {firstToken, secondToken, thirdToken};
		
		try {
			TokenStorage storage = new TokenStorage(Soccer.getContext());
			storage.storeAllTokens(currentValues);
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Takes the third "~" field as the new token, which must parse as an integer. The number is
	 * confirmed with the server, and the token text is added to storage only after an OK
	 * confirmation.
	 */
	private void parseGetInAppToken(String response) {
		response = response.substring(response.indexOf("{") + 1, response.lastIndexOf("}")); // Extracting result from the string
		response = response.trim().replace(";", ""); // Trimming and Removing ;
		
		String[] strResults = response.split("~");

		String currentToken = strResults[2];
		int newToken = 0;
		boolean isSuccess = true;
		
		try {
			newToken = Integer.parseInt(currentToken);
		} catch (NumberFormatException e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			sendErrorLogWithRequest(GET_IN_APP_TOKENS_METHOD, e.toString(), null, response, Constants.MobileErrorType.PARSE_ERROR);
			// Skips the confirmation call; the else branch below then sets errorNumber to "5"
			// without a second log, since the parse error was already sent.
			isSuccess = false;
		}

		if (isSuccess) {
			SoapObject request = soapWebServiceCalls.confirmGetInAppTokens(user, newToken);
			String result = soapWebServiceCalls.soapCall(request, CONFIRM_GET_IN_APP_TOKENS_METHOD);
			if (result.contains(CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result")) {
				String errorNumber = parsedErrorNumber(result, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result=");
				String parsedError = parsedError(result, CONFIRM_GET_IN_APP_TOKENS_METHOD + "Result=");
				
				if (result.contains("0~OK")) {
					//Store token to memory
					try {
						TokenStorage storage = new TokenStorage(Soccer.getContext());
						// Stores the reply's original text rather than the parsed int, so the
						// stored value matches what the server sent.
						storage.addCurrentToken(currentToken);
					} catch (Exception e) {
						e.printStackTrace();
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				} else if (errorNumber.equalsIgnoreCase("1")) {
					appendErrorNumber("1", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
					sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				} else if (errorNumber.equalsIgnoreCase("2")) {
					appendErrorNumber("2", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
					sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				} else if (errorNumber.equalsIgnoreCase("4")) {
					appendErrorNumber("4", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
					sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				} else if (errorNumber.equalsIgnoreCase("9999")) {
					appendErrorNumber("9999", Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
					sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				} else {
					appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
					sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, parsedError, request, result, Constants.MobileErrorType.SERVER_ERROR);
				}
			} else {
				appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
				sendErrorLogWithRequest(CONFIRM_GET_IN_APP_TOKENS_METHOD, "", request, result, Constants.MobileErrorType.SERVER_EXCEPTION_ERROR);
			}
		} else {
			appendErrorNumber(null, Constants.Webservice.CONFIRM_GET_INAPPTOKENS);
		}
	}

	/**
	 * Sends the app version values only when checkForVersionUpdate returns a non-null array. The
	 * reply is not checked, so this never affects the login result.
	 */
	private void sendVersionUpdates() {
		String[] currentValues = CommonUtili.checkForVersionUpdate();

		if (currentValues != null) {
			SoapObject request = soapWebServiceCalls.updateUserAppVersion(user, currentValues);
			soapWebServiceCalls.soapCall(request, UPDATE_APP_VERSIONS);
		}
	}
}
