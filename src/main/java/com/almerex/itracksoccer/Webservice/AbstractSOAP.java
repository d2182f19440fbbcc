/*
 * Sends SOAP 1.2 requests to one fixed web-service endpoint and turns the replies into strings or
 * domain lists. Every call builds a fresh envelope and transport, marks the envelope for
 * .NET-style encoding, and forms the SOAP action by appending the method name to the namespace.
 * The string methods catch transport and parse errors, log them, and return the error text instead
 * of a body. The list methods let those errors propagate, and they read the first property of the
 * reply as a list of records. Each record is copied field by field into a Player or Team.
 */
package com.almerex.itracksoccer.Webservice;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Presentation.ui.ImageUtil;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractSOAP {
	// Namespace of the Webservice - can be found in WSDL
	private static final String NAMESPACE = "http://www.ns-provider.example/";
	private String URL = "http://stats.service-host.example/iTHService/iTrackHockeyService.asmx";

	/**
	 * Returns the reply body as text, or the exception's toString() on failure, so callers must
	 * tell the two apart by content. MarshalBase64 is registered so byte-array properties in the
	 * request can be sent as base64.
	 */
	public String soapCall(SoapObject Request, String soapMethod) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				URL, 600000);
		androidHttpTransport.debug = true;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);
		String SOAP_ACTION = NAMESPACE + soapMethod;

		try {
			MarshalBase64 marshal = new MarshalBase64();
			marshal.register(envelope);
			androidHttpTransport.call(SOAP_ACTION, envelope);
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
			// The error text is returned as the result rather than thrown. A failed call therefore
			// still yields a non-null string.
			return e.toString();
		}
		return envelope.bodyIn.toString();
	}

	/**
	 * Follows the same steps as soapCall, but registers MarshalDate so that Date properties in the
	 * request can be serialized.
	 */
	public String soapCallDate(SoapObject Request, String soapMethod) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				URL, 600000);
		androidHttpTransport.debug = true;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);
		String SOAP_ACTION = NAMESPACE + soapMethod;

		try {
			MarshalDate marshal = new MarshalDate();
			marshal.register(envelope);
			androidHttpTransport.call(SOAP_ACTION, envelope);
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
			return e.toString();
		}
		return envelope.bodyIn.toString();
	}

	/**
	 * Follows the same steps as soapCall, including base64 marshalling and the error-text return.
	 */
	public String soapCallFinal(SoapObject Request, String soapMethod) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				URL, 600000);
		androidHttpTransport.debug = true;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);
		String SOAP_ACTION = NAMESPACE + soapMethod;

		try {
			MarshalBase64 marshal = new MarshalBase64();
			marshal.register(envelope);
			androidHttpTransport.call(SOAP_ACTION, envelope);
		} catch (IOException | XmlPullParserException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
			return e.toString();
		}
		return envelope.bodyIn.toString();
	}

	/**
	 * Unlike the string variants, this method declares Exception, so network and XML errors reach
	 * the caller. The teamID argument is not sent; it is stamped on every returned Player.
	 */
	public List<Player> soapCallPlayers(SoapObject Request, String method, String teamID) throws Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				URL, 600000);
		androidHttpTransport.debug = true;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);// Prepare the request

		// Invoke the Web service method and handle the response.
		String SOAP_ACTION = NAMESPACE + method;
		// Maps the service's Player type name to the local class for this envelope.
		envelope.addMapping(NAMESPACE, "Player", Player.class);

		androidHttpTransport.call(SOAP_ACTION, envelope);
		SoapObject fromServer = (SoapObject) envelope.bodyIn;
		List<Player> players = new ArrayList<Player>();
		// An empty reply yields an empty list rather than null.
		if (fromServer.getPropertyCount() > 0) {
			final SoapObject list = (SoapObject) fromServer.getProperty(0);
			for (int i = 0; i < list.getPropertyCount(); i++) {
				final SoapObject obj = (SoapObject) list.getProperty(i);
				final Player player = new Player();
				player.setPlayerID(obj.getPrimitiveProperty("GlobalID").toString());
				player.setFirstName(obj.getPrimitiveProperty("FirstName").toString());
				player.setLastName(obj.getPrimitiveProperty("LastName").toString());
				// Integer.parseInt throws NumberFormatException if Number is not an integer, and
				// that aborts the whole list.
				player.setNumber(Integer.parseInt(obj.getPrimitiveProperty("Number").toString()));
				player.setPosition(obj.getPrimitiveProperty("Position").toString());
				player.setTeamID(teamID);
				player.setNumberString(obj.getPrimitiveProperty("NumberStr").toString());
				// Records whose first name is the literal "(null)" or is blank are skipped after
				// being built. For example, FirstName "  " trims to "" and is left out. Records
				// are never de-duplicated.
				if (player.getFirstName().equals("(null)") || player.getFirstName().trim().equalsIgnoreCase("")) {
					continue;
				} else
					players.add(player);
			}
		}

		return players;
	}

	/**
	 * Works like soapCallPlayers, but builds Team objects and stamps each one with the name
	 * argument as its user id.
	 */
	public List<Team> soapCallTeam(SoapObject Request, String method, String name) throws Exception {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER12);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(
				URL, 600000);
		androidHttpTransport.debug = true;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);
		String SOAP_ACTION = NAMESPACE + method;
		envelope.addMapping(NAMESPACE, "Team", Team.class);
		androidHttpTransport.call(SOAP_ACTION, envelope);
		SoapObject fromServer = (SoapObject) envelope.bodyIn;
		List<Team> teams = new ArrayList<Team>();
		if (fromServer.getPropertyCount() > 0) {
			final SoapObject list = (SoapObject) fromServer.getProperty(0);
			for (int i = 0; i < list.getPropertyCount(); i++) {
				final SoapObject obj = (SoapObject) list.getProperty(i);
				final Team team = new Team();
				team.setTeamID(obj.getPrimitiveProperty("GlobalID")
						.toString());
				team.setTeamName(obj.getPrimitiveProperty("Name").toString());
				team.setTeamDescr(obj.getPrimitiveProperty("Description")
						.toString());
				team.setTeamColor(obj.getPrimitiveProperty("TeamRGB")
						.toString());
				team.setTeamShort(obj.getPrimitiveProperty("NameAbbrv")
						.toString());
				team.setTeamSeason(obj.getPrimitiveProperty("Util3")
						.toString());
				team.setScore(obj.getPrimitiveProperty("Score").toString());
				// UserPermission must parse as an integer, or the whole call fails.
				team.setUserPermission(Integer.parseInt(obj
						.getPrimitiveProperty("UserPermission").toString()));
				team.setTeamAge(obj.getPrimitiveProperty("Age").toString());
				team.setTeamLevel(obj.getPrimitiveProperty("TeamLevel")
						.toString());
				team.setTeamClub(obj.getPrimitiveProperty("Club").toString());
				team.setTeamLeague(obj.getPrimitiveProperty("League")
						.toString());
				team.setUserId(name);
				// The image property and the record index i are passed on to ImageUtil. The index
				// keeps teams within one reply apart.
				String path = ImageUtil.createNewFileImage(
						obj.getPrimitiveProperty("Image")
								.toString(), i);
				// When no path comes back, the team keeps whatever image value it had by default.
				if (path != null) {
					team.setTeamImage(path);
				}
				teams.add(team);
			}
		}
		return teams;
	}
}
