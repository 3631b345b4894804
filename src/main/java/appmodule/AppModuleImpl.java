package appmodule;

/**
 * The application module. It holds no state of its own: the app-wide services it stands for are
 * set up by the application and ServiceLocator, so init and release have nothing to do.
 */
public class AppModuleImpl implements AppModule {
    @Override
    public void init() {
    }

    @Override
    public void release() {
    }
}
