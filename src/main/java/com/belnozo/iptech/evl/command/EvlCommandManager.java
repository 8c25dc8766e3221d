package com.belnozo.iptech.evl.command;

import com.belnozo.iptech.evl.utils.EVLException;

/**
 * Command Manager. <br>
 * This class can be used for:
 * <ul>
 * <li>Resource management.
 * <li>Using EVL commands.
 * <li>Phase control for the current instance of EVL.
 * <li>Open/Close configuration sessions.
 * <li>Modify and get properties.
 * <li>Aim control.
 * <li>Low power commands.
 * </ul>
 *
 */
public class EvlCommandManager {

	/**
	 * Never called by the app. Instances come only from nativeGetCommandManager.
	 * All native methods are static, so an instance carries no state of its own.
	 */
	private EvlCommandManager() {
		//close private C'tor
	}
	
	/**
	 * Get an instance of the command manager.
	 * @return An instance of the command manager.
	 */
	public static EvlCommandManager Get(){
		return nativeGetCommandManager();
	}

	
	//-- Phase management
	/**
	 * PhaseOff operation mode.
	 * 
	 */
	public enum PhaseOffMode
	{
		/** Perform phase off immediately (rude) */
		Immediate(0),
		/** Perform phase off in limited time, waits for preconditions */
		Deferred(1);

		/**
		 * This number, not the ordinal, is what native code receives. Renumbering or reordering
		 * constants changes what EVL is asked to do: Immediate sends 0 and Deferred sends 1.
		 */
		private final int value;
		PhaseOffMode(int value){
			this.value = value;
		}
	};
	
	/**
	 * PhaseOn operation mode.
	 * 
	 */
	public enum PhaseOnMode{
		/**
		 * The only mode, sending 0 to native code.
		 */
		PhaseOn(0);
		
		private final int value;
		PhaseOnMode(int value){
			this.value = value;
		}
	};
	
	
	/**
	 * Off Phase.<br>
	 * Use only for immediate Phase Off - unless recovery from unresponsive Evl.
	 * Default call uses <code>Immediate</code> mode.
	 * @return Success code if the EVL phase can be turn off immediately; otherwise error code.
	 */
	public int PhaseOff() throws EVLException {
		// Same as PhaseOff(PhaseOffMode.Immediate), which passes 0.
		return nativePhaseOff(PhaseOffMode.Immediate.value);
	}
	
	/**
	 * Off Phase.
	 * @param mode PhaseOff operation mode.
	 * @return Success code if the EVL phase can be turn off in the selected mode; otherwise, error code.
	 * @see PhaseOffMode
	 */
	public int PhaseOff(PhaseOffMode mode){
		// A null mode throws NullPointerException here, before anything reaches native code.
		return nativePhaseOff(mode.value);
	}
	
	
	/**
	 * On Phase.
	 * @return Success code if the EVL phase can be turn on; otherwise, error code.
	 */
	public int PhaseOn() throws EVLException {
		return nativePhaseOn(PhaseOnMode.PhaseOn.value);
	}
	 
	
	/**
	 * On Phase.
	 * @param mode PhaseOn operation mode.
	 * @return Success code if the EVL phase can be turn on in the selected mode; otherwise, error code.
	 * @see PhaseOnMode
	 */
	public int PhaseOn(PhaseOnMode mode){
		// A null mode throws NullPointerException before the native call.
		return nativePhaseOn(mode.value);
	}
	
	
	/**
	 * Restore factory default. <br>
	 * All the dynamic changes are stored in RAM & Sharable NVM and are lost<br>
	 * Note: EVL remains runnable, if there are no active sessions - Persistent configuration session should be closed
	 * @return Success code if the factory setting are restored; otherwise, error code.
	 */
	public int RestoreFactoryDefault(){
		// Per the doc above, any open persistent configuration session should be closed first.
		return nativeRestoreDefault();
	}

	
	//-- Configuration Management

	/**
	 * Open EVL for configuration. <br>
	 * The session properties and definitions will be saved upon <code>CloseConfig()</code> calls.
	 * @return Success code if EVL is opened for configuration; otherwise, error code. 
	 */
	public int OpenConfig() throws EVLException {
		// Starts the session that SetProperty, SetProperties and their RAM-only variants require.
		// End it with CloseConfig (persists) or CloseRamOnlyConfig (RAM only).
		return nativeOpenConfig();
	}
	
	/**
	 * Close EVL configuration. <br>
	 * The session properties and definitions will be preserved across power cycles (assuming that the component<br>
	 * doesn't get damaged during the power down).
	 * @return	Success code if EVL configuration was closed and saved; otherwise, error code.
	 */
	public int CloseConfig(){
		// Persists what was set since OpenConfig. Use CloseRamOnlyConfig instead to avoid writing
		// NVM.
		return nativeCloseConfig();
	}
	
	/**
	 * Close EVL configuration using RAM only. <br>
	 * The session properties and definitions will NOT be preserved across power cycles. <br>
	 * This API is used to allow some of the volume generated properties to avoid <br>
	 * NVM (Non-Volatile Memory) wear-out.  
	 * Those properties will be set to default on power cycles and other transient conditions.
	 * @return Success code if the EVL configuration was closed and saved only in RAM;
	 * otherwise, error code.
	 */
	public int CloseRamOnlyConfig(){
		return nativeCloseRamOnlyConfig();
	}
	
	
	//-- Persistent data management	
	/**
	 * Set several properties. Properties will be saved until further overwritten.
	 * To avoid NVM (Non-Volatile Memory) wear out, use <code>SetRamOnlyProperties()</code> API
	 * for non important properties. <br>
	 * EVL must be in configuration mode (via call to <code>OpenConfig()</code>) for this operation to succeed.
	 * @param properties An array of properties.
	 * @return Success code if all the properties were set; otherwise, error code.
	 * @see EvlCommandManager#OpenConfig()
	 * @see #SetRamOnlyProperties(EvlProperty[])
	 */
	public int SetProperties(EvlProperty properties[]){
		// The array is passed as is. The result is a single code for the whole array, and success
		// means every entry was set.
		return nativeSetProperties(properties);
	}
	
	/**
	 * Set single property. Property will be saved until further overwritten.
	 * To avoid NVM (Non-Volatile Memory) wear out, use <code>SetRamOnlyProperty()</code> API
	 * for non important properties.<br>
	 * EVL must be in configuration mode (via call to <code>OpenConfig()</code>) for this operation to succeed.
	 * @param property An EVL property.
	 * @return Success code if the properties were set; otherwise, error code.
	 * @see EvlCommandManager#OpenConfig()
	 * @see #SetRamOnlyProperty(EvlProperty)
	 */
	public int SetProperty(EvlProperty property){		
		return nativeSetProperty(property);
	}
	
	/**
	 * Get properties. Values for properties in the input array will be returned.
	 * Properties not saved yet, will return with default value.
	 * Values for ids not supported by the model will be returned as Undefined (type).
	 * @param properties An array of properties to be retrieved.
	 * @return Success code with the requested properties filled with the requested value.;
	 * otherwise, Error code.
	 */
	public int GetProperties(EvlProperty properties[]) throws EVLException {
		// Values are written into the passed objects themselves. Read results from the same
		// instances after a success code. Unsupported ids come back with PROPERTY_TYPE_UNDEFINED.
		return nativeGetProperties(properties);
	}
	
	/**
	 * Get single property. Property value will be returned.
	 * @param property A property to be retrieved.
	 * @return Success code with the requested property filled with the requested value.
	 * otherwise, Error code.
	 */
	public int GetProperty(EvlProperty property) throws EVLException {
		// The passed object is filled in place, as with GetProperties.
		return nativeGetProperty(property);
	}
	
	
	/**
	 * Set several properties using RAM only. <br>
	 * Properties will NOT be saved after power cycles.
	 * For important properties w/ low update rate - use <code>SetProperties()</code> API 
	 * to avoid unwanted behavior on power cycles and other transient conditions.
	 * EVL must be in configuration mode (via call to <code>OpenConfig()</code>) for this operation to succeed.
	 * @param properties An array of properties.
	 * @return Success code if all the properties were set; otherwise, error code.
	 * @see EvlCommandManager#OpenConfig()
	 * @see #SetProperties(EvlProperty[])
	 */
	public int SetRamOnlyProperties(EvlProperty properties[]){
		// Still needs an open configuration session. Only the storage target differs from
		// SetProperties.
		return nativeSetRamOnlyProperties(properties);
	}
	
	/**
	 * Set a single property using RAM only. <br>
	 * Property will NOT be saved after power cycles.
	 * For important properties w/ low update rate - use <code>SetProperty()</code> API
	 * to avoid unwanted behavior on power cycles and other transient conditions.
	 * EVL must be in configuration mode (via call to <code>OpenConfig()</code>) for this operation to succeed.
	 * @param property An EVL property.
	 * @return Success code if the property was  set; otherwise, error code.
	 * @see EvlCommandManager#OpenConfig()
	 * @see #SetProperty(EvlProperty)
	 */
	public int SetRamOnlyProperty(EvlProperty property){
		return nativeSetRamOnlyProperty(property);
	}
	
	
	//-- Low power
	/**
	 * Put the device in low power mode. <br>
	 * The EVL instance will continue running in a minimal power operation mode. <br>
	 * (De)Initialization may be required to resume normal operation of EVL.
	 * @return Success code if the device was put in low power mode; otherwise, error code.
	 */
	public int GoLowPower(){
		// Pair with ResumeFromLowPower. Per the doc above, re-initialization may also be needed.
		return nativeGoLowPower();
	}
	
	/**
	 * Resume from low power mode.
	 * @return Success code if the device can resume from low power mode; otherwise, error code.
	 */
	public int ResumeFromLowPower(){
		return nativeResumeFromLowPower();
	}
	
	/**
	 * Put the device in power down state. <br>
	 * (De)Initialization may be required to resume normal operation of EVL.
	 * @return Success code if the device can be put in power down mode; otherwise, error code
	 */
	public int GoToPowerDown(){
		// Pair with ResumeFromPowerDown. It is a separate state from low power, so each has its
		// own resume call.
		return nativeGoToPowerDown();
	}
	
	/**
	 * Resume from power down state.
	 * @return Success code if the device can resume from power down state; otherwise, error code.
	 */
	public int ResumeFromPowerDown(){
		return nativeResumeFromPowerDown();
	}

	
	//-- Aim control
	/**
	 * Start code Aim. In order for the Aim function to work, it has to be enabled<br> 
	 * See \ref EVL_PROPERTY_ID_AIM_ENABLE_DISABLE.
	 * Aim will be turned off automatically after \ref EVL_PROPERTY_ID_AIM_DWELL_TIME
	 * @return Success code if Code Aim was started successfully; otherwise, error code.
	 */
	public int AimStart() throws EVLException {
		// Has effect only while the aim-enable property is on. Aim stops by itself after the
		// dwell-time property, so AimStop is needed only to end it earlier.
		return nativeAimStart();
	}
	
	/**
	 * Stop the code Aim.
	 * @return Success code if Code Aim was stopped successfully; otherwise, error code.
	 */
	public int AimStop(){
		return nativeAimStop();
	}
	
	
	//////////
	// Native
	//////////
	private static native EvlCommandManager nativeGetCommandManager();
	
	//-- Phase management
	private static native int nativePhaseOff(int mode);
	private static native int nativePhaseOn(int mode);
	private static native int nativeRestoreDefault();
	
	//-- Configuration management
	private static native int nativeOpenConfig();
	private static native int nativeCloseConfig();
	private static native int nativeCloseRamOnlyConfig();
	
	//-- Persistent data management
	private static native int nativeSetProperties(EvlProperty properties[]);
	private static native int nativeSetProperty(EvlProperty property);
	private static native int nativeGetProperties(EvlProperty properties[]);
	private static native int nativeGetProperty(EvlProperty property);
	private static native int nativeSetRamOnlyProperties(EvlProperty properties[]);
	private static native int nativeSetRamOnlyProperty(EvlProperty property);
	
	//-- Power Control
	private static native int nativeGoLowPower();
	private static native int nativeResumeFromLowPower();
	private static native int nativeGoToPowerDown();
	private static native int nativeResumeFromPowerDown();
	
	//-- Aim control
	private static native int nativeAimStart();
	private static native int nativeAimStop();
}
