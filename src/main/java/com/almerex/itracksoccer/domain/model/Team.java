/*
 * Holds one team's details and its player roster, and exposes part of them to ksoap2 as numbered
 * properties for SOAP messages. The serializer calls getPropertyCount for the number of slots. For
 * each index it then calls getPropertyInfo for the element name and type, and either getProperty
 * when writing or setProperty when reading. Only indices 1, 3, 4, 6 to 9 and 11 to 15 carry
 * values. The roster, logo bytes, teamImage, isNew and userId are never read or written through
 * these methods. Implementing Serializable also lets the whole object, roster included, go through
 * Java serialization.
 */
package com.almerex.itracksoccer.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Team implements Serializable, KvmSerializable {

    /**
     * Kept fixed so that streams written earlier still deserialize, as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -7060210544600464482L;

    /**
     * Empty-string defaults mean a fresh Team returns "" rather than null from its getters, unless
     * a setter later stores null.
     */
    private String teamID = "";
    private String teamName = "";
    private String teamDescr = "";
    private String teamColor = "";
    private String teamShort = "";
    private String teamSeason = "";
    private byte[] teamLogo = null;
    private String teamImage = "";
    private String score = "";
    /**
     * Starts true for both constructors, and setProperty never changes it, so a Team filled from a
     * SOAP reply stays true until setNew is called.
     */
    private boolean isNew = true;
    private String userId = "";
    /**
     * Travels as an Integer at index 11 and is parsed back from text when read.
     */
    private int userPermission = 0;
    private String teamAge = "";
    private String teamLevel = "";
    private String teamClub = "";
    private String teamLeague = "";
    /**
     * Starts as an empty mutable list; getRoster hands out this same list, so a caller's additions
     * change this team directly.
     */
    private List<Player> roster = new ArrayList<>();

    public Team() {

    }


    /**
     * Fills the identifying and classification fields only; the description, score, image, logo
     * and permission keep their defaults.
     */
    public Team(String teamId, String name, String color, String shorty, String season,String userId,String age,
                String level,String club,String league)
    {
        this.teamID = teamId;
        this.teamName = name;
        this.teamColor = color;
        this.teamShort = shorty;
        this.teamSeason = season;
        this.isNew = true;
        this.userId = userId;
        this.teamAge = age;
        this.teamLevel = level;
        this.teamClub = club;
        this.teamLeague = league;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamDescr() {
        return teamDescr;
    }

    public void setTeamDescr(String teamDescr) {
        this.teamDescr = teamDescr;
    }

    public String getTeamColor() {
        return teamColor;
    }

    public void setTeamColor(String teamColor) {
        this.teamColor = teamColor;
    }

    public String getTeamShort() {
        return teamShort;
    }

    public void setTeamShort(String teamShort) {
        this.teamShort = teamShort;
    }

    public String getTeamSeason() {
        return teamSeason;
    }

    public void setTeamSeason(String teamSeason) {
        this.teamSeason = teamSeason;
    }

    public byte[] getTeamLogo() {
        return teamLogo;
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show up here.
     */
    public void setTeamLogo(byte[] image) {
        this.teamLogo = image;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Player> getRoster() {
        return roster;
    }

    public void setRoster(List<Player> roster) {
        this.roster = roster;
    }

    public String getTeamImage() {
        return teamImage;
    }

    public void setTeamImage(String teamImage) {
        this.teamImage = teamImage;
    }

    public String getTeamAge() {
        return teamAge;
    }

    public void setTeamAge(String teamAge) {
        this.teamAge = teamAge;
    }

    public String getTeamLevel() {
        return teamLevel;
    }

    public void setTeamLevel(String teamLevel) {
        this.teamLevel = teamLevel;
    }

    public String getTeamClub() {
        return teamClub;
    }

    public void setTeamClub(String teamClub) {
        this.teamClub = teamClub;
    }

    public String getTeamLeague() {
        return teamLeague;
    }

    public void setTeamLeague(String teamLeague) {
        this.teamLeague = teamLeague;
    }

    public void setUserPermission(int teamUserPermission) {
        this.userPermission = teamUserPermission;
    }
    public int getUserPermission() {
        return userPermission;
    }

    /**
     * Returns the field mapped to the index, with userPermission autoboxed to Integer; indices 0,
     * 2, 5 and 10 fall through to null.
     */
    @Override
    public Object getProperty(int i) {
        switch (i) {
            case 1:
                return teamID;
            case 3:
                return teamName;
            case 4:
                return teamDescr;
            case 6:
                return teamColor;
            case 7:
                return teamShort;
            case 8:
                return teamSeason;
            case 9:
                return score;
            case 11:
                return userPermission;
            case 12:
                return teamAge;
            case 13:
                return teamLevel;
            case 14:
                return teamClub;
            case 15:
                return teamLeague;
        }
        return null;
    }

    @Override
    public void setProperty(int i, Object o) {
        switch (i) {
            case 1:
                teamID = o.toString();
                break;
            case 3:
                teamName = o.toString();
                break;
            case 4:
                teamDescr = o.toString();
                break;
            case 6:
                teamColor = o.toString();
                break;
            case 7:
                teamShort = o.toString();
                break;
            case 8:
                teamSeason = o.toString();
                break;
            case 9:
                score = o.toString();
                break;
            case 11:
                // For example, a value whose text is "3" stores 3, while text such as "3.0" or ""
                // throws NumberFormatException.
                userPermission = Integer.parseInt(o.toString());
                break;
            case 12:
                teamAge = o.toString();
                break;
            case 13:
                teamLevel = o.toString();
                break;
            case 14:
                teamClub = o.toString();
                break;
            case 15:
                teamLeague = o.toString();
                break;
        }
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "GlobalID";
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Name";
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Description";
                break;
            case 6:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "TeamRGB";
                break;
            case 7:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "NameAbbrv";
                break;
            case 8:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Util3";
                break;
            case 9:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Score";
                break;
            case 10:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Image";
                break;
            case 11:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = "UserPermission";
                break;
            case 12:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Age";
                break;
            case 13:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "TeamLevel";
                break;
            case 14:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Club";
                break;
            case 15:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "League";
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        return 16;
    }
}
