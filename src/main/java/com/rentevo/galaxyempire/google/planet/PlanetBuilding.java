package com.rentevo.galaxyempire.google.planet;

import com.rentevo.galaxyempire.google.device.BuildCategory;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.model.BaseResponse;
import com.rentevo.galaxyempire.google.tech.TechTree;

import org.json.JSONObject;

/**
 * One building entry from the planet response. Planet.parse creates one for each element of
 * "buildings" and links it back to the planet with setPlanet.
 */
public class PlanetBuilding extends BaseResponse {	//열린 빌뎅 아이템에 정보 담는다
		private long buildingId;				//빌딩 ID
		private long upMetalRequire;			//금속 요구 금액?
		private long upCrystalRequire;			//결정 요구 금액
		private long upDeuteriumRequire;		//중수소 요구 금액
		private long upExtraEnergy;				//추가 에너지
		private double upTime;					//강화 시간
		private long downSavedEnergy;			//하락 절약 비용
		private long downMetalRequire;			//금속 요구 금액?
		private long downCrystalRequire;		//결정 요구 금액
		private long downDeuteriumRequire;		//중수소 요구 금액
		private double downTime;				//하락 시간
		private BuildingType buildingType;		//빌딩 타입?
		private BuildCategory buildingCategory;	//빌딩 종류
		private long buildingLevel;				//빌딩 레벨
		private int buildingPositionIndex;		//슬롯 인덱스
		private String buildingName;			//빌딩 이름
		private Planet planet;					//ref. back to planet
		private TechTree techTree;
		
		public PlanetBuilding(JSONObject jsonObject) {
			super(jsonObject);
			
			parse(jsonObject);
		}
		
		@Override
		public void parse(JSONObject jsonObject) {
			// A null object leaves every field at its Java default of zero, false or null.
			if(jsonObject != null) {
				
				buildingId = jsonObject.optLong("building_id");
				upMetalRequire = jsonObject.optLong("up_metal_require");
				upCrystalRequire = jsonObject.optLong("up_crystal_require");
				upDeuteriumRequire = jsonObject.optLong("up_deuterium_require");
				upExtraEnergy = jsonObject.optLong("up_extra_energy");
				// optDouble returns NaN when the key is missing, while the optLong and optInt
				// fields fall back to 0.
				upTime = jsonObject.optDouble("up_time");
				downSavedEnergy = jsonObject.optLong("down_saved_energy");
				downMetalRequire = jsonObject.optLong("down_metal_require");
				downCrystalRequire = jsonObject.optLong("down_crystal_require");
				downDeuteriumRequire = jsonObject.optLong("down_deuterium_require");
				downTime = jsonObject.optDouble("down_time");
				buildingType = BuildingType.fromValue(jsonObject.optInt("building_type"));
				buildingCategory = BuildCategory.fromValue(jsonObject.optInt("building_category"));
				buildingLevel = jsonObject.optLong("building_level");
				buildingPositionIndex = jsonObject.optInt("building_position_index");
				buildingName = jsonObject.optString("building_name");
				this.techTree = new  TechTree(jsonObject.optJSONObject("tech_tree"));
			}
		}

		public long getBuildingId() {
			return buildingId;
		}

		public long getUpMetalRequire() {
			return upMetalRequire;
		}

		public long getUpCrystalRequire() {
			return upCrystalRequire;
		}

		public long getUpDeuteriumRequire() {
			return upDeuteriumRequire;
		}

		public long getUpExtraEnergy() {
			return upExtraEnergy;
		}

		public double getUpTime() {
			return upTime;
		}

		public long getDownMetalRequire() {
			return downMetalRequire;
		}

		public long getDownCrystalRequire() {
			return downCrystalRequire;
		}

		public long getDownDeuteriumRequire() {
			return downDeuteriumRequire;
		}

		public double getDownTime() {
			return downTime;
		}

		public BuildingType getBuildingType() {
			return buildingType;
		}

		public long getBuildingLevel() {
			return buildingLevel;
		}

		public int getBuildingPositionIndex() {
			return buildingPositionIndex;
		}

		public String getBuildingName() {
			return buildingName;
		}
		
		public Planet getPlanet() {
			return planet;
		}
		
		/**
		 * Planet.parse calls this right after construction, before the building list reaches
		 * observers. Until then getPlanet returns null.
		 */
		public void setPlanet(Planet planet) {
			this.planet = planet;
		}

		/**
		 * Overwrites the slot index parsed from "building_position_index".
		 */
		public void setBuildingPositionIndex(int buildingPositionIndex) {
			this.buildingPositionIndex = buildingPositionIndex;
		}

		public TechTree getTechTree() {
			return techTree;
		}
		
}
