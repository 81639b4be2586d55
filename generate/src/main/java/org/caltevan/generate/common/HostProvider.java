/*
 * Builds the URI components for a request. It starts from the request's context path and appends
 * the servlet path when the path within the servlet mapping is empty. It then takes the host and
 * port from the request as Spring's UriComponentsBuilder reads it.
 */
package org.caltevan.generate.common;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UrlPathHelper;

/**
 * 获取请求主机
 */
public class HostProvider {

    /**
     * Static helper only; constructing it always throws.
     */
    public HostProvider() {
        throw new UnsupportedOperationException();
    }

    /**
     * basePath is not used. When the request yields no host, the builder keeps what
     * fromContextPath set.
     */
    public static UriComponents components(HttpServletRequest request, String basePath) {
        ServletUriComponentsBuilder builder = ServletUriComponentsBuilder.fromContextPath(request);
        String path = new UrlPathHelper().getPathWithinServletMapping(request);
        if (null == path || path.isEmpty()) {
            builder.path(request.getServletPath());
        }

        final UriComponents components = UriComponentsBuilder.fromHttpRequest(new ServletServerHttpRequest(request))
                .build();

        final String host = components.getHost();
        if (host != null && !host.isEmpty()) {
            builder.host(host);
            builder.port(components.getPort());

            return builder.build();
        }

        return builder.build();
    }

}
