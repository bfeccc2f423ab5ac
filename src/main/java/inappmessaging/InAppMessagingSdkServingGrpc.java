/*
 * Client bindings for the unary FetchEligibleCampaigns call of the in-app messaging serving
 * service. A lazily built, cached MethodDescriptor names the method and sets the request and
 * response marshallers. newBlockingStub wraps a Channel in a stub whose fetchEligibleCampaigns
 * passes that descriptor and the request to cp.c_2.b and returns its response.
 */
package inappmessaging;

public final class InAppMessagingSdkServingGrpc {

  private InAppMessagingSdkServingGrpc() {}

  /**
   * Declared volatile so that the double-checked reads below see a fully built descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<EligibleCampaignsRequest,
      EligibleCampaignsResponse> getFetchEligibleCampaignsMethod;

  public static io.grpc.MethodDescriptor<EligibleCampaignsRequest,
      EligibleCampaignsResponse> getFetchEligibleCampaignsMethod() {
    // Copied into a local so the volatile field is read only once on the fast path.
    io.grpc.MethodDescriptor<EligibleCampaignsRequest, EligibleCampaignsResponse> getFetchEligibleCampaignsMethod;
    // The descriptor is built once, on first use.
    if ((getFetchEligibleCampaignsMethod = InAppMessagingSdkServingGrpc.getFetchEligibleCampaignsMethod) == null) {
      synchronized (InAppMessagingSdkServingGrpc.class) {
        // Checked again under the class lock, so two threads that pass the first check together
        // build only one descriptor.
        if ((getFetchEligibleCampaignsMethod = InAppMessagingSdkServingGrpc.getFetchEligibleCampaignsMethod) == null) {
          // The full name joins the service name and method name with a slash, as gRPC requires,
          // and sampling to local tracing is turned on.
          InAppMessagingSdkServingGrpc.getFetchEligibleCampaignsMethod = getFetchEligibleCampaignsMethod =
              io.grpc.MethodDescriptor.<EligibleCampaignsRequest, EligibleCampaignsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServing", "FetchEligibleCampaigns"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(bp.b_2.b(
                  EligibleCampaignsRequest.getDefaultInstance()))
              .setResponseMarshaller(bp.b_2.b(
                  EligibleCampaignsResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getFetchEligibleCampaignsMethod;
  }

  public static InAppMessagingSdkServingBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return cp.a_2.e(new cp.b_2.a_2<InAppMessagingSdkServingBlockingStub>() {
      @Override
      public InAppMessagingSdkServingBlockingStub a(io.grpc.Channel channel,
          io.grpc.CallOptions callOptions) {
        return new InAppMessagingSdkServingBlockingStub(channel, callOptions);
      }
    }, channel);
  }

  public static final class InAppMessagingSdkServingBlockingStub extends cp.a_2<InAppMessagingSdkServingBlockingStub> {
    private InAppMessagingSdkServingBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * The constructor is private, so stubs come only from newBlockingStub or from this method.
     */
    @Override
    protected InAppMessagingSdkServingBlockingStub a(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new InAppMessagingSdkServingBlockingStub(channel, callOptions);
    }

    public EligibleCampaignsResponse fetchEligibleCampaigns(EligibleCampaignsRequest request) {
      return cp.c_2.b(
          c(), getFetchEligibleCampaignsMethod(), b(), request);
    }
  }
}
