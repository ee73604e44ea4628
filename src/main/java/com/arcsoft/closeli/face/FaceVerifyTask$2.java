package com.arcsoft.closeli.face;

import com.arcsoft.closeli.cloud.AlgCloudManager;

import java.util.List;

class FaceVerifyTask$2
	implements Runnable
{
	FaceVerifyTask$2(FaceVerifyTask task, List list)
	{
		owner = task;
		faces = list;
	}
	
	public void run()
	{
		// deleteResult becomes 1 on success and 2 on failure. onTaskFinished follows either
		// result.
		if(AlgCloudManager.deleteFaces(owner.context, faces, owner.deviceId, owner.personId))
			owner.deleteResult = 1;
		else
			owner.deleteResult = 2;
		owner.onTaskFinished();
	}

	final FaceVerifyTask owner;	
	final List faces;
}
