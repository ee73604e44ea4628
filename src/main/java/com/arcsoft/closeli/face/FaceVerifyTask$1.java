package com.arcsoft.closeli.face;

import com.arcsoft.closeli.cloud.AlgCloudManager;

import java.util.List;

class FaceVerifyTask$1
	implements Runnable
{
	FaceVerifyTask$1(FaceVerifyTask task, List list)
	{
		owner = task;
		faces = list;
	}
	
	public void run()
	{
		// confirmResult becomes 1 on success and 2 on failure. onTaskFinished follows either
		// result.
		if(AlgCloudManager.confirmFaces(owner.context, faces, owner.deviceId, owner.personId))
			owner.confirmResult = 1;
		else
			owner.confirmResult = 2;
		owner.onTaskFinished();
		
	}

	final FaceVerifyTask owner;	
	final List faces;
	
}
