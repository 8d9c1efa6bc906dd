/*
 * Holds one animal husbandry option as text: its ID, its English and Telugu names, and a
 * Type_Support_ID. Setters store values as given, including null.
 */
package com.tcs.serp.rrcapp.model;

import java.io.Serializable;

public class AnimalHusbabdryBean implements Serializable {
	private String Animal_Husbandry_ID;
	private String Animal_Husbandry_Name;
	private String Animal_Husbandry_Name_Telugu;
	/**
	 * Type_Support_ID is only stored. No method here relates it to Animal_Husbandry_ID or checks
	 * it.
	 */
	private String Type_Support_ID;

	public String getType_Support_ID() {
		return Type_Support_ID;
	}

	public void setType_Support_ID(String type_Support_ID) {
		Type_Support_ID = type_Support_ID;
	}

	public String getAnimal_Husbandry_ID() {
		return Animal_Husbandry_ID;
	}

	public void setAnimal_Husbandry_ID(String animal_Husbandry_ID) {
		Animal_Husbandry_ID = animal_Husbandry_ID;
	}

	public String getAnimal_Husbandry_Name() {
		return Animal_Husbandry_Name;
	}

	public void setAnimal_Husbandry_Name(String animal_Husbandry_Name) {
		Animal_Husbandry_Name = animal_Husbandry_Name;
	}

	public String getAnimal_Husbandry_Name_Telugu() {
		return Animal_Husbandry_Name_Telugu;
	}

	public void setAnimal_Husbandry_Name_Telugu(
			String animal_Husbandry_Name_Telugu) {
		Animal_Husbandry_Name_Telugu = animal_Husbandry_Name_Telugu;
	}

}
