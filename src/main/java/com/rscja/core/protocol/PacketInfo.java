/*
 * Mutable holder for one packet's descriptive fields and payload bytes, filled through setters or
 * the type-and-count constructor and read back through getters; no field is checked or copied, so
 * getData hands back the same array that setData stored.
 */
package com.rscja.core.protocol;

public class PacketInfo {
  private String label;
  private String name;
  /**
   * Starts at -1 rather than 0, so a getIndex result of -1 shows that no index was ever set.
   */
  private int index = -1;
  private int count;
  private int type;
  private int size;
  private byte[] data;
  private String version;
  
  public PacketInfo()
  {
  }
  
  public String getVersion()
  {
    return this.version;
  }
  
  public byte[] getData()
  {
    return this.data;
  }
  
  public String getLabel()
  {
    return this.label;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public int getIndex()
  {
    return this.index;
  }
  
  public int getCount()
  {
    return this.count;
  }
  
  public int getSize()
  {
    return this.size;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public void setVersion(String value)
  {
    this.version = value;
  }
  
  public void setData(byte[] value)
  {
    this.data = value;
  }
  
  public void setLabel(String value)
  {
    this.label = value;
  }
  
  public void setName(String value)
  {
    this.name = value;
  }
  
  public void setIndex(int value)
  {
    this.index = value;
  }
  
  public void setCount(int value)
  {
    this.count = value;
  }
  
  public void setSize(int value)
  {
    this.size = value;
  }
  
  public void setType(int value)
  {
    this.type = value;
  }
  
  /**
   * Sets only type and count; index keeps -1 and the other fields stay null or zero.
   */
  public PacketInfo(int type, int count)
  {
    this.type = type;
    this.count = count;
  }
}
