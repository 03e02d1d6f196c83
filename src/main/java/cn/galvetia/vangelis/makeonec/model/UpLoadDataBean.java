/*
 * Holds a location fix and the time of the last upload so that both can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: the long first, then the location.
 */
package cn.galvetia.vangelis.makeonec.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;

public class UpLoadDataBean implements Parcelable
{
    private AMapLocation aMapLocation;
    private long lastUpLoadTime;
    
    public static final Parcelable.Creator<UpLoadDataBean> CREATOR = new Parcelable.Creator<UpLoadDataBean>()
    {
        @Override
        public UpLoadDataBean createFromParcel(Parcel source)
        {
            return new UpLoadDataBean(source);
        }
        
        @Override
        public UpLoadDataBean[] newArray(int size)
        {
            return new UpLoadDataBean[size];
        }
    };
    
    public long getLastUpLoadTime()
    {
        return lastUpLoadTime;
    }
    
    public void setLastUpLoadTime(long lastUpLoadTime)
    {
        this.lastUpLoadTime = lastUpLoadTime;
    }
    
    public AMapLocation getaMapLocation()
    {
        return aMapLocation;
    }
    
    public void setaMapLocation(AMapLocation aMapLocation)
    {
        this.aMapLocation = aMapLocation;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The constructor reads in exactly this order; swapping either side makes the long and the
        // location read from the wrong bytes.
        dest.writeLong(this.lastUpLoadTime);
        dest.writeParcelable(this.aMapLocation, flags);
    }
    
    public UpLoadDataBean()
    {
    }


    
    protected UpLoadDataBean(Parcel in)
    {
        this.lastUpLoadTime = in.readLong();
        // Passing AMapLocation's class loader lets the parcel rebuild the location, and a null
        // location written earlier comes back as null.
        this.aMapLocation = in.readParcelable(AMapLocation.class.getClassLoader());
    }
}
