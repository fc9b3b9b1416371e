/*
 * Holds two constant enums, one for group kinds and one for main screens, where each constant
 * carries a name string and a numeric ID that are read only by its toString.
 */
package com.elvoro.qcamlink.util;

/**
 * @FileName FinalInfo.java
 * 这个类是存放一些常量的类
 */
public class FinalInfo {
	
    public enum GROUPTYPE {
    	
    	FAVORITE("FAVORITE", 0),
    	DEVICE("DEVICE", 1), 
    	PLAY_BACK_START_TIME("PLAY_BACK_START_TIME", 2),
    	PLAY_BACK_END_TIME("PLAY_BACK_END_TIME", 3);

        private String mGroupTypeName;
        private int mGroupTypeID;

        /**
         * The IDs given here run 0 to 3 in declaration order, so they match ordinal(), but they
         * are stored as separate values.
         */
        private GROUPTYPE(String GroupTypeName, int GroupTypeID) {
        	this.mGroupTypeName = GroupTypeName;
        	this.mGroupTypeID = GroupTypeID;
        }
        
        @Override
        public String toString()
        {
        	// Appends the stored pair to the constant name; for example, FAVORITE prints as
        	// FAVORITE(FAVORITE,0).
        	return super.toString() + "(" + this.mGroupTypeName + "," + this.mGroupTypeID+ ")";
        }
    }
    
    public enum MAIN_ACTIVITY_ENUM 
    {
    	LIVE("LIVE", 0), 
    	PLAYBACK("PLAYBACK", 1), 
    	DEVICEMANAGER("DEVICEMANAGER", 2),
    	CONFIGURE("CONFIGURE", 3);
    	
    	private String mMain_Activity_Name;
    	private int mMain_Activity_ID;
    	
    	private MAIN_ACTIVITY_ENUM(String Main_Activity_Name, int Main_Activity_ID)
    	{
    		this.mMain_Activity_Name = Main_Activity_Name;
    		this.mMain_Activity_ID = Main_Activity_ID;
    	}
    	
    	@Override
        public String toString()
        {
        	// Uses the same format as GROUPTYPE; for example, CONFIGURE prints as
        	// CONFIGURE(CONFIGURE,3).
        	return super.toString() + "(" + this.mMain_Activity_Name + "," + this.mMain_Activity_ID+ ")";
        }
    }
    
}
