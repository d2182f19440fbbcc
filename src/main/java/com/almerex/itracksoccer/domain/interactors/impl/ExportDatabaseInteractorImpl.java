/*
 * Uploads the app's local "soccer.db" database file to a SOAP service, then calls a second service
 * with the name the server returned, and reports the outcome to a callback through mMainThread.
 * run reads the whole file into memory and sends it. On a "0~OK" reply, run takes the server-side
 * name and hands it to notifyDataBaseCall. Every failure path sets the shared errorNumber field
 * through appendErrorNumber, sends a timestamped report via the mobileErrorLog service, and posts
 * onExportedFailed with that code. setParameters should be called before run, or a null user goes
 * into every call.
 */
package com.almerex.itracksoccer.domain.interactors.impl;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.Webservice.Model.SOAPWebServicesUser;
import com.almerex.itracksoccer.Webservice.SOAPWebServiceCalls;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;
import com.almerex.itracksoccer.domain.interactors.ExportDatabaseInteractor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ExportDatabaseInteractorImpl extends AbstractInteractor implements ExportDatabaseInteractor {
    private final static String UPLOAD_DATABASE = "uploadDatabaseFile";
    private final static String NOTIFY_DATABASE = "notifyDatabaseFile";
    private final static String MOBILE_ERROR_LOGS = "mobileErrorLog";
    private SOAPWebServicesUser user;
    private ExportDatabaseCallback callback;
    private SOAPWebServiceCalls soapWebServiceCalls;
    /**
     * Shared failure code written only by appendErrorNumber, both in run and in
     * notifyDataBaseCall, and read later by the posted runnables.
     */
    private String errorNumber = "";

    public ExportDatabaseInteractorImpl(Executor threadExecutor, MainThread mainThread, ExportDatabaseCallback callback) {
        super(threadExecutor, mainThread);
        this.callback = callback;
    }

    @Override
    public void run() {
        // Assigned at the start of each run because notifyDataBaseCall and sendErrorLog use this
        // field.
        soapWebServiceCalls = new SOAPWebServiceCalls();
        // Null if reading the file failed; that null is passed straight into the upload request.
        byte[] bytes = convertDatabaseToByte();
        String response = soapWebServiceCalls.soapCall(soapWebServiceCalls.uploadDatabaseFile(user, bytes, true, ""), UPLOAD_DATABASE);
        // The key is checked before parsing because parsedErrorNumber expects a "{...}" body.
        if (response.contains("uploadDatabaseFileResult")) {
            // Example: a body "uploadDatabaseFileResult=0~OK~abc;" loses its ";", splits on "~"
            // into three fields, and the first field with the key removed gives "0".
            String error_number = parsedErrorNumber(response, "uploadDatabaseFileResult=");
            // Success is decided by "0~OK" appearing anywhere in the response, not by the parsed
            // number.
            if (response.contains("0~OK")) {
                String dbName = getDbNameFromServer(response);
                boolean isDbSent = notifyDataBaseCall(dbName);
                if (isDbSent) {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onExportedSuccess();
                        }
                    });

                } else {
                    mMainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onExportedFailed(errorNumber);
                        }
                    });
                }
            } else if (error_number.contains("2")) {
                // This is a substring test, so any parsed number containing the digit 2, such as
                // "12", lands here and records "20/2".
                appendErrorNumber("2", Constants.Webservice.UPLOAD_DATABASE);
                sendErrorLog(UPLOAD_DATABASE, errorNumber);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onExportedFailed(errorNumber);
                    }
                });
            } else {
                // Unrecognised codes record only the upload prefix "20", without the server's
                // number.
                appendErrorNumber(null, Constants.Webservice.UPLOAD_DATABASE);
                sendErrorLog(UPLOAD_DATABASE, errorNumber);
                mMainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onExportedFailed(errorNumber);
                    }
                });
            }
        } else {
            // A reply without the result key is handled like an unrecognised code.
            appendErrorNumber(null, Constants.Webservice.UPLOAD_DATABASE);
            sendErrorLog(UPLOAD_DATABASE, errorNumber);
            mMainThread.post(new Runnable() {
                @Override
                public void run() {
                    callback.onExportedFailed(errorNumber);
                }
            });
        }
    }

    /**
     * Returns true only on "0~OK". Before each false return it sets errorNumber to "21" or
     * "21/<code>" and sends the log, and run then reports that code.
     */
    private boolean notifyDataBaseCall(String dbName) {
        String response = soapWebServiceCalls.soapCall(soapWebServiceCalls.notifyDatabaseFile(user, dbName), NOTIFY_DATABASE);
        if (response.contains("notifyDatabaseFileResult")) {
            String error_number = parsedErrorNumber(response, "notifyDatabaseFileResult=");
            if (response.contains("0~OK")) {
                return true;
            } else if (error_number.equalsIgnoreCase("22")) {
                appendErrorNumber("22", Constants.Webservice.NOTIFY_DATABASE);
                sendErrorLog(NOTIFY_DATABASE, errorNumber);
                return false;
            } else if (error_number.equalsIgnoreCase("11")) {
                appendErrorNumber("11", Constants.Webservice.NOTIFY_DATABASE);
                sendErrorLog(NOTIFY_DATABASE, errorNumber);
                return false;
            } else if (error_number.equalsIgnoreCase("9999")) {
                appendErrorNumber("9999", Constants.Webservice.NOTIFY_DATABASE);
                sendErrorLog(NOTIFY_DATABASE, errorNumber);
                return false;
            } else {
                appendErrorNumber(null, Constants.Webservice.NOTIFY_DATABASE);
                sendErrorLog(NOTIFY_DATABASE, errorNumber);
                return false;
            }
        } else {
            appendErrorNumber(null, Constants.Webservice.NOTIFY_DATABASE);
            sendErrorLog(NOTIFY_DATABASE, errorNumber);
            return false;
        }
    }

    /**
     * The name is the third "~" field, "abc" in the example above. A body with fewer than three
     * fields throws ArrayIndexOutOfBoundsException, and a reply without braces makes substring
     * throw.
     */
    private String getDbNameFromServer(String response) {
        String body = response.substring(response.indexOf("{") + 1, response.lastIndexOf("}")).trim();
        return body.replace(";", "").split("~")[2];
    }

    /**
     * `contains` is the key prefix stripped from the first field, which leaves only the number.
     */
    private String parsedErrorNumber(String response, String contains) {
        String body = response.substring(response.indexOf("{") + 1, response.lastIndexOf("}")).trim();
        return body.replace(";", "").split("~")[0].replace(contains, "");
    }

    private void sendErrorLog(String webservice, String error) {
        // Device-local time to the second, formatted with the English locale so the digits stay
        // stable.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Timestamp(System.currentTimeMillis()));
        // Gives, for example, "Date:<time>\nError:uploadDatabaseFile (Error:20/2)".
        String message = "Date:" + time + "\n" + "Error:" + webservice + " (Error:" + error + ")";
        // The logging call's response is ignored, so a failed log does not change the reported
        // outcome.
        soapWebServiceCalls.soapCall(soapWebServiceCalls.mobileErrorLog(user, message), MOBILE_ERROR_LOGS);
    }

    @Override
    public void setParameters(SOAPWebServicesUser user) {
        this.user = user;
    }

    /**
     * convert the database to byte array
     */
    private byte[] convertDatabaseToByte() {
        // Resolves the app's database directory entry named "soccer.db".
        File dbFile = Soccer.getContext().getDatabasePath("soccer.db").getAbsoluteFile();
        byte[] buffer = new byte[4096];
        int n;
        byte[] fileArray = null;
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(dbFile));
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies 4096-byte chunks until read returns -1 at end of file.
            while ((n = bufferedInputStream.read(buffer, 0, buffer.length)) > 0) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            // Only reached when no IOException occurred; otherwise fileArray stays null.
            fileArray = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle on the failure path as well.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileArray;
    }

    /**
     * To append the error number with respect to the web services
     */
    private void appendErrorNumber(String errorNum, Constants.Webservice method) {
        String webservice = "";
        // Any other enum constant leaves the prefix empty, giving "" or "/<code>".
        switch (method) {
            case UPLOAD_DATABASE:
                webservice = "20";
                break;
            case NOTIFY_DATABASE:
                webservice = "21";
                break;
        }
        // Example: ("22", NOTIFY_DATABASE) gives "21/22", and (null, UPLOAD_DATABASE) gives "20".
        if (errorNum != null) {
            errorNumber = webservice + "/" + errorNum;
        } else {
            errorNumber = webservice;
        }
    }
}
