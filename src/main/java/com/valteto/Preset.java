/*
 * Holds one preset in memory: its database row id, its name and six float settings.
 * PresetDataSource fills it from a cursor row and reads it back when storing.
 */
package com.valteto;

public class Preset {
	/**
	 * Stays 0 until setId is called; storePreset does not read it, so a newly built preset keeps 0
	 * after insertion.
	 */
	private long id;
	private String name;
	private float rust;
	private float oxide;
	private float corrosion;
	private float delayTime;
	private float delayFeedback;
	private float delayMix;

	public String getName() {
		return name;
	}
	public float getCorrosion() {
		return corrosion;
	}
	public float getRust() {
		return rust;
	}
	public float getOxide() {
		return oxide;
	}
	public float getDelayTime() {
		return delayTime;
	}
	public float getDelayFeedback() {
		return delayFeedback;
	}
	public float getDelayMix() {
		return delayMix;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCorrosion(float corrosion) {
		this.corrosion = corrosion;
	}
	public void setRust(float rust) {
		this.rust = rust;
	}
	public void setOxide(float oxide) {
		this.oxide = oxide;
	}
	public void setDelayTime(float delayTime) {
		this.delayTime = delayTime;
	}
	public void setDelayFeedback(float delayFeedback) {
		this.delayFeedback = delayFeedback;
	}
	public void setDelayMix(float delayMix) {
		this.delayMix = delayMix;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}


    // Shown by the ArrayAdapter of the preset spinner
    @Override
    public String toString() {
      // Yields null if setName was never called.
      return name;
    }
}
