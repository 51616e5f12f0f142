package app.core;

//marker interface
public interface LocationInfoMarker {
}
