// Stand-in setting for the AWS SDK: listed in com/amazonaws/global/handlers/request.handler2s, it points
// every request of every AWS client at the URL in the system property standin.aws.url, when that is set.
package standin;

import com.amazonaws.Request;
import com.amazonaws.handlers.RequestHandler2;

import java.net.URI;

public class LocalEndpointHandler extends RequestHandler2 {

	@Override
	public void beforeRequest(Request<?> request) {
		String url = System.getProperty("standin.aws.url");
		if (url != null) {
			request.setEndpoint(URI.create(url));
		}
	}
}
