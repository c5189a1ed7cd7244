/*
 * Holds one track: ids, an entity name, start and end coordinates and the points between them;
 * points stays null until assigned.
 */
package com.fentedor.android.entity.resbody;

import java.io.Serializable;
import java.util.List;

public class GetMapTrackResBody {
	
	public String mapTrackId;
	public String serviceId;
	public String studentId;
	public String entityName;
	public LatCustoms start_point;
	public LatCustoms end_point;
	public List<LatCustoms> points;
	
	/**
	 * Coordinates are kept as strings, and the only constructor takes both, so there is no
	 * no-argument constructor.
	 */
	public static class LatCustoms implements Serializable{
		public String latitude;
		public String longitude;
		public LatCustoms(String latitude, String longitude){
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

}
