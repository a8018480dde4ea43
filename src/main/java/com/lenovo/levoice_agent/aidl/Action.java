/*
 * Carries one action request across processes as an Android Parcelable: a name, an integer code, a
 * long request code, an optional Bundle, and optional target package, activity and start-action
 * strings. writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order, because a Parcel stores no field names. Equality and hashing consider only the name and
 * code.
 */
package com.lenovo.levoice_agent.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Action implements Parcelable {

    public String actionName;
    public int actionCode;
    public long requestCode;
    public Bundle bundle;


    public String packageName;
    public String activityName;
    public String startAction;

    /**
     * Reads in exactly the order writeToParcel writes: string, int, long, bundle, then three
     * strings. A new field must be added at the same position in both places.
     */
    public Action(Parcel in) {
        actionName = in.readString();
        actionCode = in.readInt();
        requestCode = in.readLong();
        bundle = in.readBundle();
        packageName = in.readString();
        activityName = in.readString();
        startAction = in.readString();
    }

    /**
     * Android uses this static field, which must be named CREATOR, to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<Action> CREATOR = new Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    public int getActionCode() {
        return actionCode;
    }

    public String getActionName() {
        return actionName;
    }

    public long getRequestCode() {
        return requestCode;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public Action() {
    }

    /**
     * Leaves the bundle and the three target strings null; they are written to the parcel as
     * nulls.
     */
    public Action(String actionName, int actionCode, long requestCode) {
        this.actionName = actionName;
        this.actionCode = actionCode;
        this.requestCode = requestCode;
    }

    public Action(String actionName, int actionCode, long requestCode, Bundle bundle) {
        this.actionName = actionName;
        this.actionCode = actionCode;
        this.requestCode = requestCode;
        this.bundle = bundle;
    }

    /**
     * Leaves the bundle null, so only the target strings travel with the name, code and request
     * code.
     */
    public Action(String actionName, int actionCode,long requestCode, String packageName, String activityName, String startAction) {
        this.actionName = actionName;
        this.actionCode = actionCode;
        this.requestCode = requestCode;
        this.activityName = activityName;
        this.packageName = packageName;
        this.startAction = startAction;
    }


    @Override
    public String toString() {
        return "Action{" +
                "actionName='" + actionName + '\'' +
                ", actionCode=" + actionCode +
                ", requestCode=" + requestCode +
                ", bundle=" + bundle +
                ", packageName=" + packageName +
                ", activityName=" + activityName +
                ", startAction=" + startAction +
                '}';
    }

    /**
     * Two actions with the same name and code are equal even when their request codes, bundles or
     * targets differ. actionName must be non-null, because it is dereferenced without a check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Action action = (Action) o;

        if (actionCode != action.actionCode) return false;
        return actionName.equals(action.actionName);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal actions hash alike; for example, code 1
        // gives 31 * actionName.hashCode() + 1.
        int result = actionName.hashCode();
        result = 31 * result + actionCode;
        return result;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public void setRequestCode(long requestCode) {
        this.requestCode = requestCode;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setStartAction(String startAction) {
        this.startAction = startAction;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionName);
        dest.writeInt(actionCode);
        dest.writeLong(requestCode);
        dest.writeBundle(bundle);
        dest.writeString(packageName);
        dest.writeString(activityName);
        dest.writeString(startAction);
    }
}
