package com.belnozo.iptech.evl.command;

/**
 * Represents an EVL property.<br>
 * Properties are used by EVL manager to send defined parameters to EVL.
 * 
 * Each property has the ability to get and set values to the property. <br>
 */
public class EvlProperty 
{	
	
	/**
	 * Undefined Instance index.
	 * @see #GetInstance()
	 * @see #SetInstance(short)
	 */
	public static final short PROPERTY_INSTANCE_UNDEFINED 	= (short)0xFFFF;
	
		
	/**
	 * type says which of intVal and stringVal holds the value. The setters clear the other one, so
	 * equals and hashCode see no stale data.
	 */
	private int	id; 
	private short instanceIndex;
	private int type;
	private int intVal;
	private String stringVal;
	

	/**
	 * Property constructor.
	 * @param	id Property ID.
	 */
	public EvlProperty(int id) {
		// PROPERTY_INSTANCE_UNDEFINED is (short)0xFFFF, that is, -1 as a short.
		this(id,PROPERTY_INSTANCE_UNDEFINED);		
	}
	
	
	/** 
	 * Property constructor.
	 * @param id Property ID.
	 * @param val Property value.
	 */
	public EvlProperty(final int id, final int val)	{
		// With a literal, new EvlProperty(7, 5) picks this int-value constructor. The int is not
		// narrowed to short. Pass (short)5 to select the instance constructor instead.
		this(id, val, PROPERTY_INSTANCE_UNDEFINED);
	}
	
	
	/**
	 * Property constructor.
	 * @param	id Property ID.
	 * @param	val Property value.
	 */
	public EvlProperty(final int id, final String val) {
		this(id, val, PROPERTY_INSTANCE_UNDEFINED);
	}
	
	
	/** 
	 * Property constructor.
	 * @param id Property ID.
	 * @param instance A specific instance of the property
	 */
	public EvlProperty(final int id, short instance)
	{
		this.id = id;
		this.instanceIndex = instance;
		// Same state as SetStringVal(null): undefined type, 0 and null.
		type = PROPERTY_TYPE_UNDEFINED;
		intVal = 0;
		stringVal = null;
	}
	
	
	/** 
	 * Property constructor.
	 * @param id Property ID.
	 * @param val Property value.
	 * @param instance A specific instance of the property.
	 */
	public EvlProperty(final int id, final int val, short instance)
	{
		this(id, instance);
		type = PROPERTY_TYPE_INT;
		intVal = val;
	}
	
	
	/**
	 * Property constructor.
	 * @param	id Property ID.
	 * @param	val Property value.
	 * @param instance A specific instance of the property.
	 */
	public EvlProperty(final int id, final String val, short instance) {
		this(id, instance);
		type = PROPERTY_TYPE_STRING;
		// A null val still yields PROPERTY_TYPE_STRING here, unlike SetStringVal(null), which
		// yields PROPERTY_TYPE_UNDEFINED. equals tells these two states apart.
		stringVal = val;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass, not instanceof, so a subclass instance never equals an EvlProperty.
		if (getClass() != obj.getClass())
			return false;
		EvlProperty other = (EvlProperty) obj;
		if (id != other.id)
			return false;
		if (instanceIndex != other.instanceIndex)
			return false;
		if (type != other.type)
			return false;
		if (intVal != other.intVal)
			return false;
		if (stringVal == null) {
			if (other.stringVal != null)
				return false;
		} else if (!stringVal.equals(other.stringVal))
			return false;
		return true;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same five fields as equals, so equal properties hash alike. Change both
		// together.
		result = prime * result + id;
		result = prime * result + intVal;
		result = prime * result + ((stringVal == null) ? 0 : stringVal.hashCode());
		result = prime * result + type;
		// The short is sign-extended: the undefined instance contributes -1.
		result = prime * result + instanceIndex;
		return result;
	}


	/**
	 * Gets the PropertyT Id.
	 * @return Property Id.
	 */
	public int GetId(){
		return id;
	}
	

	/** Gets the instance of the Property.
	 * @return instance .
	 */
	public short GetInstance(){
		return instanceIndex;
	}
	
	/** 
	 * Gets the integer value of the property.<br>
	 * If the type is not PROPERTY_TYPE_INT, the return value is undefined.
	 * @return The integer value of the property.
	 */
	public int GetIntVal() {
		return intVal;
	}

	/** 
	 * Gets the string value of the property.<br>
	 * If the type is not PROPERTY_TYPE_STRING, the return value is null.
	 * @return The string value of the property.
	 */
	public String GetStringVal() {
		return stringVal;
	}

	
	/** 
	 * Type of the property.<br>
	 * The type defines how the value should be interpreted.
	 * @return The property type.
	 */
	public int GetType(){
		return type;
	}
	
	/**
	 * Sets the property Id.
	 * @param	id Property Id.
	 */
	public void SetId(int id){
		this.id = id;
	}
	
	
	/**Sets the instance index of the property
	 * @param instance instance of the property.
	 */
	public void SetInstance(short instance){
		this.instanceIndex = instance;
	}
	
	
	/**
	 * Sets an integer value to the property and sets the type.
	 * The type is PROPERTY_TYPE_INT.
	 * @param intVal Integer value for the property.
	 */
	public void SetIntVal(int intVal) {
		this.intVal = intVal;
		// Clears the string so only the int value remains meaningful.
		this.stringVal = null;
		this.type = PROPERTY_TYPE_INT;
	}


	/**
	 * Sets a String value to the property and the type.
	 * The type is PROPERTY_TYPE_STRING, unless value is null.<br>
	 * If the value is null, the type is PROPERTY_TYPE_UNDEFINED.
	 * @param stringVal String value for the property.
	 */
	public void SetStringVal(String stringVal) {
		// Reset so a property switched from int to string compares and hashes by its string alone.
		intVal = 0; 
		this.stringVal = stringVal;
		if (stringVal != null)
		  this.type = PROPERTY_TYPE_STRING;
		else 
		  this.type = PROPERTY_TYPE_UNDEFINED;
	}

	
	@Override
	public String toString() {
		// The instance index is not printed, so properties differing only by instance look
		// identical here.
		if (type == PROPERTY_TYPE_STRING)
			return new String("ID: " + id + ", Val: " + GetStringVal());
		else if (type == PROPERTY_TYPE_INT)
			return new String("ID: " + id + ", Val: " + GetIntVal());
		else
			return new String("ID: " + id + " UNDEFINED");
	}


	public static final int PROPERTY_TYPE_UNDEFINED 		= 0;
	public static final int PROPERTY_TYPE_INT 				= 1;
	public static final int PROPERTY_TYPE_STRING 			= 2;
	
	
}
