/*
 * Runnable that removes the service's overlay view from its container, doing nothing unless both
 * the container and the view are set.
 */
package unnamed;

import com.brinedor.videoDownloadSimple.ApplicationService;

public class ServiceViewRemover implements Runnable {
	final ApplicationService service;

	public ServiceViewRemover(ApplicationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if( ApplicationService.getOverlayContainer(service) != null && ApplicationService.getOverlayView(service) != null )
			ApplicationService.getOverlayContainer(service).removeView( ApplicationService.getOverlayView(service) );
	}
}
