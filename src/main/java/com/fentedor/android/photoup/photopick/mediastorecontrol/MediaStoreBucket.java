/*
 * Holds a media store bucket's fixed id, name and cover string, plus a count that only increases;
 * toString returns just the name.
 */
package com.fentedor.android.photoup.photopick.mediastorecontrol;

public class MediaStoreBucket {
	private final String mBucketId;
	private final String mBucketName;
	private final String mBucketCover;
	/**
	 * Counting begins at 1, not 0, before any capacityUp call.
	 */
	private int mBucketCapacity = 1;

	public MediaStoreBucket(String bucketId, String bucketName, String bucketCover) {
		mBucketId = bucketId;
		mBucketName = bucketName;
		mBucketCover = bucketCover;
	}

	public String getId() {
		return mBucketId;
	}

	public String getName() {
		return mBucketName;
	}

	public String getCover() {
		return mBucketCover;
	}

	public int getCapacity() {
		return mBucketCapacity;
	}

	public void capacityUp() {
		mBucketCapacity++;
	}

	@Override
	public String toString() {
		return mBucketName;
	}

}
