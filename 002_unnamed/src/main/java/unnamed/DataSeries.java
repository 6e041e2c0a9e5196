/*
 * Keeps an ordered list of values of one kind (Date, Number or String), tagged by an integer type
 * code, and tells listeners of changes. addValue2 rejects null or mismatched values before
 * appending and firing a change event; clear fires one too. The min, max and double accessors read
 * dates as epoch milliseconds, so date and number series can share one double scale. setValue and
 * setDoubleValue replace values in place without a type check or an event.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class DataSeries extends EventSource implements Serializable
 {
  // data types: 1 = Date, 2 = Number, 3 = String, -1 = unknown
  public int dataType = 2;
  public Vector values = new Vector();

  public boolean isNumber(){
    if(dataType!=2) return false ;
    return true ;
  }

  /**
   * Maps a value to its type code. Anything else gives -1, or an exception when oops is true; in
   * that case a null obj throws NullPointerException while the message is being built.
   */
  public static int detectType(Object obj,boolean oops){
    if(obj instanceof Number){
      return 2;
    }
    else if(obj instanceof Date){
      return 1;
    }
    else if(obj instanceof String) return 3;
    if (oops==true) throw new IllegalArgumentException(new StringBuffer().append("unknown value type:").append(obj.getClass()).toString());
    return -1;
  }

  /**
   * Throws on an empty series. Dates are compared as long milliseconds and returned as a double;
   * other values are read as Number.
   */
  public double getMinValue(){
    if(values.size()==0) throw new IllegalStateException("cannot get min value: dataseries is empty");
    if (this.isDate() ) {
      long min = ((Date)values.elementAt(0)).getTime();
      for(int j=0;j<values.size();j++){
        if(((Date)values.elementAt(j)).getTime()< min) min=((Date)values.elementAt(j)).getTime();
      }
      return min;
    }
    double min = ((Number)values.elementAt(0)).doubleValue();
    for(int j=0;j<values.size();j++){
      if(((Number)values.elementAt(j)).doubleValue()<min) min=((Number)values.elementAt(j)).doubleValue();
    }
    return min ;
  }

  public Object getValue(int index){
    return (Object)values.elementAt(index);
  }

  public void setValue(int value_index,Object obj)  {
    values.setElementAt(obj,value_index);
  }

  /**
   * Only -1 is rejected; any other code is stored as given.
   */
  public DataSeries(  int dataType)  {
    if(dataType==-1) throw new IllegalArgumentException("unknown dataType: cannot be UNKNOWN_SERIES");
    this.dataType = dataType;
  }

  public boolean isDate() 
  {
    if(dataType!=1) return false ;
    return true ;
  }

  public double getMaxValue(){
    if(values.size()==0) throw new IllegalStateException("cannot get max value: dataseries is empty");
    if (this.isDate() ) {
      long max = ((Date)values.elementAt(0)).getTime();
      for(int j=0;j<values.size();j++){
        if(((Date)values.elementAt(j)).getTime()>max) max = ((Date)values.elementAt(j)).getTime();
      }
      return max;
    }
    double max = ((Number)values.elementAt(0)).doubleValue();
    for(int j=0;j<values.size();j++){
      if(((Number)values.elementAt(j)).doubleValue()>max) max = ((Number)values.elementAt(j)).doubleValue();
    }
    return max;
  }

  public void addValue2(Object obj){

    if (obj==null ) throw new IllegalArgumentException("null values are not allowed");
    // detectType runs with oops false, so an unrecognised value gives -1 and is rejected here with
    // the series' own type named in the message.
    if (DataSeries.detectType(obj,false)!=this.dataType ) {
      String type ;
      switch(this.dataType){
        case 2 :
          type="Number" ;
        break;

        case 1 :
          type="Date" ;
        break;

        case 3 :
          type="String" ;
        break;

        default :
          type="Unknown";
        break;
      }
      throw new IllegalArgumentException(new StringBuffer().append("new value must be of type ").append(type).toString());
    }
    this.values.addElement(obj);
    this.fireEvent(new ChangeEvent(this,1));
  }

  /**
   * Throws IllegalStateException for a String value.
   */
  public double getDoubleValue(int position){
    Object obj = this.getValue(position);
    if(obj instanceof Number ) return ((Number)obj).doubleValue();
    else if(obj instanceof Date) return ((Date)obj).getTime();
    else throw new IllegalStateException("unknown type of value in dataseries");
  
  }

  /**
   * Keeps the existing value's class, so a Date slot truncates the fraction: 1500.9 becomes 1500
   * ms.
   */
  public void setDoubleValue(int position,double value){
    Object old = this.getValue(position);
    if(old instanceof Number) this.setValue(position,new Double(value));
    else if(old instanceof Date) this.setValue(position,new Date((long)value));
    else throw new IllegalStateException("unknown type of value in dataseries");
  
  }

  public void clear(){
    this.values.removeAllElements();
    fireEvent(new ChangeEvent(this,2));
  }

  public int getCount(){
    return this.values.size();
  }
}
