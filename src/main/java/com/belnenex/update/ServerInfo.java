package com.belnenex.update;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ServerInfo implements Parcelable {

	public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
		@Override
		public ServerInfo createFromParcel(Parcel in) {
			ServerInfo info = new ServerInfo();
			info.values = in.readBundle();
			return info;
		}

		@Override
		public ServerInfo[] newArray(int size) {
			return new ServerInfo[size];
		}
	};

	private Bundle values = new Bundle();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(values);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getUrl() {
		return values.getString("url");
	}

	public void setUrl(String url) {
		values.putString("url", url);
	}

	public String getTitle() {
		return values.getString("title");
	}

	public void setTitle(String title) {
		values.putString("title", title);
	}

	public String getVersion() {
		return values.getString("version");
	}

	public void setVersion(String version) {
		values.putString("version", version);
	}

	public String getSize() {
		return values.getString("size");
	}

	public void setSize(String size) {
		values.putString("size", size);
	}

	public String getReleaseDate() {
		return values.getString("releaseDate");
	}

	public void setReleaseDate(String releaseDate) {
		values.putString("releaseDate", releaseDate);
	}

	public String getDescription() {
		return values.getString("description");
	}

	public void setDescription(String description) {
		values.putString("description", description);
	}

	public boolean isForceUpdate() {
		return values.getBoolean("forceUpdate");
	}

	public void setForceUpdate(boolean forceUpdate) {
		values.putBoolean("forceUpdate", forceUpdate);
	}

	public int getInstallType() {
		return values.getInt("installType");
	}

	public void setInstallType(int installType) {
		values.putInt("installType", installType);
	}

	public String getFilePath() {
		return values.getString("filePath");
	}

	public void setFilePath(String filePath) {
		values.putString("filePath", filePath);
	}
}
