/*
 * Holds one step of route guidance (road name, distance, turn code, roundabout flag and position
 * in the route) and turns it into an asset bitmap and a text instruction. Both getTurnImage and
 * getInstruction switch on the turn field using RoutingTurn codes, so turn must already hold a
 * current code; _updateTurn rewrites a RoutingTurnOld code into the RoutingTurn code of the same
 * name. DirectionName supplies the text passed alongside each resource key when building
 * instructions.
 */
package com.jalrolix.maps.services;

import android.graphics.Bitmap;

import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.BitmapUtils;

/**
 * Wrapper class for directions of guide
 *
 */
public class RoutingDirection {

	// road name
    private String name;
   
    /**
     * Distance for this step; no unit conversion happens here, so the value is returned exactly as
     * stored.
     */
    private double distance;
    
    // direction instruction code
    private int turn;
    
    // flag for roundabout
    private boolean roundAbout;
    
    /**
     * Position of this step within its route as set by the caller; nothing here checks its range
     * or uniqueness.
     */
    private int index;

    /**
     * RoutingDirection constructor
     */
    public RoutingDirection() {
    	
    }
    
    /**
     * RoutingDirection constructor
     */
    public RoutingDirection(String name, double distance, int turn, boolean roundAbout, int index) {
    	// Fields are stored as given and turn is not converted, so an object built from an old
    	// code needs _updateTurn before its image or instruction is read.
    	this.name = name;
    	this.distance = distance;
    	this.turn = turn;
    	this.roundAbout = roundAbout;
    	this.index = index; 
    }
    
    
    /**
     * @return roadName
     */
    public String getName() {
        return name;
    }

    /**
     * set roadName
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     * set distance
     * @param distance
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * @return direction turn
     */
    public int getTurn() {
        return turn;
    }

    /**
     * return the image associate to turn
     * @return image of turn 
     */
    public Bitmap getTurnImage() {
    	// The asset name is built as prefix, an optional roundabout_ part, then the turn keyword;
    	// e.g. turn 3 (TURN_RIGHT) with roundAbout true gives
    	// vtmap_direction_roundabout_turnright.
    	String bmTurnName = "vtmap_direction_";
    	switch (turn) {
    	case RoutingTurn.GO_AHEAD:
    		if (roundAbout) bmTurnName += "roundabout_";
    		bmTurnName += "goahead";
    		break;
    	case RoutingTurn.RIGHT_LANE:
    		if (roundAbout) bmTurnName += "roundabout_";
    		bmTurnName += "rightlane";
    		break;
    	case RoutingTurn.TURN_RIGHT:
    		if (roundAbout) bmTurnName += "roundabout_";
    		bmTurnName += "turnright";
    		break;
    	case RoutingTurn.TWIST_RIGHT:
    		if (roundAbout) bmTurnName += "roundabout_";
    		bmTurnName += "twistright";
    		break;
    	case RoutingTurn.TURN_BACK:
    		if (roundAbout) bmTurnName += "roundabout_";
    		bmTurnName += "turnback";
    		break;
    	case RoutingTurn.TWIST_LEFT:
    		if (roundAbout) bmTurnName += "roundabout_";
    		bmTurnName += "twistleft";
    		break;
    	case RoutingTurn.TURN_LEFT:
    		if (roundAbout) bmTurnName += "roundabout_";
    		bmTurnName += "turnleft";
    		break;
    	case RoutingTurn.LEFT_LANE:
    		if (roundAbout) bmTurnName += "roundabout_";
    		bmTurnName += "leftlane";
    		break;
    	// HEAD_ON and TO_DESTINATION ignore the roundabout flag, so each of them maps to a single
    	// asset name.
    	case RoutingTurn.HEAD_ON:
    		bmTurnName += "headon";
    		break;
    	case RoutingTurn.TO_DESTINATION:
    		bmTurnName += "todestination";
    		break;
    		
		}
    	// A turn code outside the ten cases leaves the name as the bare prefix, and that is what
    	// gets passed to BitmapUtils.fromAsset.
    	return BitmapUtils.fromAsset(bmTurnName);
    }
    
    /** 
     * set direction turn
     * @param turn incoming direction
     */
    public void setTurn(int turn) {
        this.turn = turn;
    }

    /**
     * @return true if this direction is inside a roundabout
     */
    public boolean isRoundAbout() {
		return roundAbout;
	}

    /**
     * set whether this direction is inside a roundabout
     * @param roundAbout flag
     */
	public void setRoundAbout(boolean roundAbout) {
		this.roundAbout = roundAbout;
	}

	/**
	 * @return index of this object in routing
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * set index of this object in routing
	 * @param index index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/** 
	 * @return instruction string of this object
	 */
	public String getInstruction() {
		// Both strings start empty, so an unmatched turn code adds no turn text and the result is
		// only the roundabout text, if set, plus a space and the road name.
		String instruction = "";
		String directionInstruction = "";
		switch (turn) {
		case RoutingTurn.GO_AHEAD:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_goahead", DirectionName.GO_AHEAD);
			break;
		case RoutingTurn.RIGHT_LANE:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_rightlane", DirectionName.RIGHT_LANE);
			break;
		case RoutingTurn.TURN_RIGHT:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_turnright", DirectionName.TURN_RIGHT);
			break;
		case RoutingTurn.TWIST_RIGHT:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_twistright", DirectionName.TWIST_RIGHT);
			break;
		case RoutingTurn.TURN_BACK:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_turnback", DirectionName.TURN_BACK);
			break;
		case RoutingTurn.TWIST_LEFT:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_twistleft", DirectionName.TWIST_LEFT);
			break;
		case RoutingTurn.TURN_LEFT:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_turnleft", DirectionName.TURN_LEFT);
			break;
		case RoutingTurn.LEFT_LANE:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_leftlane", DirectionName.LEFT_LANE);
			break;
		case RoutingTurn.HEAD_ON:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_headon", DirectionName.HEAD_ON);
			break;
		case RoutingTurn.TO_DESTINATION:
			directionInstruction = AppInfo.getStringFromResource("vtmap_direction_todestination", DirectionName.TO_DESTINATION);
			break;
		}
		// Inside a roundabout the roundabout text comes first and the turn text is lowercased to
		// continue the sentence; e.g. TURN_LEFT in a roundabout yields the roundabout text, the
		// lowercased turn-left text, a space and the name.
		if (roundAbout) {
			instruction += AppInfo.getStringFromResource("vtmap_direction_roundabout", DirectionName.ROUND_ABOUT);	
			instruction += directionInstruction.toLowerCase();
		} else {
			instruction += directionInstruction;
		}
		// String concatenation turns a null name into the literal text null at the end of the
		// instruction.
		instruction += " " + name;
		return instruction;
	}

	/**
	 * Converts an old-version turn code to the current RoutingTurn code.
	 * @param algo the conversion is only applied when this is null
	 */
	public void _updateTurn(Integer algo) {
		// Only a null algo triggers the remap; any non-null value leaves turn untouched. The remap
		// is not idempotent because the code sets overlap: old TURN_LEFT 3 becomes 7, but a second
		// call would read 7 as old TURN_BACK and change it to 5, so it must run once per object
		// holding an old code.
		if (algo == null) {
			switch (turn) {
			case RoutingTurnOld.GO_AHEAD:
				turn = RoutingTurn.GO_AHEAD;
				break;
			case RoutingTurnOld.LEFT_LANE:
				turn = RoutingTurn.LEFT_LANE;
				break;
			// Old and new RIGHT_LANE share code 2, so this case leaves the value unchanged.
			case RoutingTurnOld.RIGHT_LANE:
				turn = RoutingTurn.RIGHT_LANE;
				break;
			case RoutingTurnOld.TURN_LEFT:
				turn = RoutingTurn.TURN_LEFT;
				break;
			case RoutingTurnOld.TURN_RIGHT:
				turn = RoutingTurn.TURN_RIGHT;
				break;
			case RoutingTurnOld.TWIST_LEFT:
				turn = RoutingTurn.TWIST_LEFT;
				break;
			case RoutingTurnOld.TWIST_RIGHT:
				turn = RoutingTurn.TWIST_RIGHT;
				break;
			case RoutingTurnOld.TURN_BACK:
				turn = RoutingTurn.TURN_BACK;
				break;
			case RoutingTurnOld.TO_DESTINATION:
				turn = RoutingTurn.TO_DESTINATION;
				break;
			case RoutingTurnOld.HEAD_ON:
				turn = RoutingTurn.HEAD_ON;
				break;
			// Codes outside 0..9, such as the new HEAD_ON 10 or TO_DESTINATION 17, are left as
			// they are.
			default:
				break;
			}
		}
		
	}
	
	/**
	 * class contains default instruction texts for each direction
	 *
	 */
	public class DirectionName {
		
		// constants
		public static final String GO_AHEAD       = "Đi thẳng vào ";
		public static final String LEFT_LANE      = "Chếch sang trái vào ";
		public static final String RIGHT_LANE     = "Chếch sang phải vào ";
		public static final String TURN_LEFT      = "Rẽ trái vào ";
		public static final String TURN_RIGHT     = "Rẽ phải vào ";
		public static final String TWIST_LEFT     = "Vòng sang trái vào ";
		public static final String TWIST_RIGHT    = "Vòng sang phải vào ";
		public static final String TURN_BACK      = "Quay đầu xe vào ";
		public static final String HEAD_ON        = "Bắt đầu từ ";
		public static final String TO_DESTINATION = "Về đích tại ";
		/**
		 * getInstruction places this text before the lowercased turn text when roundAbout is set.
		 */
		public static final String ROUND_ABOUT    = "Vào bùng binh ";
	}
	
	/**
	 * class contains direction turn constant for new version
	 *
	 */
	public static class RoutingTurn {
		/* Constant for direction */
		public static final int GO_AHEAD       = 1;
		/**
		 * Each name keeps its meaning across both tables but its number differs from
		 * RoutingTurnOld for every constant except RIGHT_LANE.
		 */
		public static final int LEFT_LANE      = 8;
		public static final int RIGHT_LANE     = 2;
		public static final int TURN_LEFT      = 7;
		public static final int TURN_RIGHT     = 3;
		public static final int TWIST_LEFT     = 6; // xoan oc sang trai
		public static final int TWIST_RIGHT    = 4;
		public static final int TURN_BACK      = 5;
		public static final int HEAD_ON        = 10;
		public static final int TO_DESTINATION = 17;
	}
	
	/**
	 * class contains direction turn constant for old version
	 * 
	 */
	private static class RoutingTurnOld {
		/* Constant for direction */
		public static final int GO_AHEAD       = 0;
		/**
		 * Old codes run from 0 to 9 without gaps, and _updateTurn maps each of them to the
		 * RoutingTurn constant of the same name.
		 */
		public static final int LEFT_LANE      = 1;
		public static final int RIGHT_LANE     = 2;
		public static final int TURN_LEFT      = 3;
		public static final int TURN_RIGHT     = 4;
		public static final int TWIST_LEFT     = 5; // xoan oc sang trai
		public static final int TWIST_RIGHT    = 6;
		public static final int TURN_BACK      = 7;
		public static final int TO_DESTINATION = 8;
		public static final int HEAD_ON        = 9;
	}
}
